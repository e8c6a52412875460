// Stand-in for the ToSdk ad SDK (com.to.tosdk, not served by any registry): no network.
package com.to.tosdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.AdContract;
import com.to.tosdk.util.ImageLoader;

/** The card shown over a finished ad video: icon, titles and a button that opens the ad. */
public class ToCenterAdView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descView;
    private final TextView checkView;
    private AdContract.AdPresenter presenter;

    public ToCenterAdView(Context context) {
        this(context, null);
    }

    public ToCenterAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        descView = new TextView(context);
        checkView = new TextView(context);
        checkView.setText("Open");
        addView(iconView);
        addView(titleView);
        addView(descView);
        addView(checkView);
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onCheckClick();
                }
            }
        });
    }

    public void setPresenter(AdContract.AdPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindAd(StyleAdEntity entity) {
        if (entity == null) {
            return;
        }
        new ImageLoader().load(iconView, entity.mIconUrl);
        titleView.setText(entity.mSubTitle);
        descView.setText(entity.mMainTitle);
    }
}
