/*
 * Shows two icons and a tip text taken from the cv_icon1, cv_icon2 and cv_tips attributes. It
 * inflates view_commercial_2 into itself and fills its three child views once, in the constructor,
 * and nothing in this class updates them afterwards.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;

/**
 * @function iconx2+title
 */

public class CommercialView2 extends ConstraintLayout {

    ImageView iconView1;
    ImageView iconView2;
    TextView tipsView;

    public CommercialView2(Context context) {
        // Passes null attrs, so only theme defaults can supply the tip text and the icons.
        this(context, null);

    }

    public CommercialView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated content is attached to this view, so the findViewById calls below can find
        // both icons and the tip view.
        LayoutInflater.from(context).inflate(R.layout.view_commercial_2, this, true);
        iconView1 = (ImageView) findViewById(R.id.icon_iv1);
        iconView2 = (ImageView) findViewById(R.id.icon_iv2);
        tipsView = (TextView) findViewById(R.id.tips_tv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommercialView2);
        // A missing title shows as empty, and a missing icon gives id 0, which leaves that image
        // empty.
        String title = typedArray.getString(R.styleable.CommercialView2_cv_tips);
        int iconId1 = typedArray.getResourceId(R.styleable.CommercialView2_cv_icon1, 0);
        int iconId2 = typedArray.getResourceId(R.styleable.CommercialView2_cv_icon2, 0);
        typedArray.recycle();
        tipsView.setText(title == null ? "" : title);
        iconView1.setImageResource(iconId1);
        iconView2.setImageResource(iconId2);
    }
}
