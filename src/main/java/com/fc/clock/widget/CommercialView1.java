/*
 * Shows one icon and one title taken from the cv_icon and cv_title attributes. It inflates
 * view_commercial_1 into itself and fills the two child views once, in the constructor.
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
 * @function icon+title
 */

public class CommercialView1 extends ConstraintLayout {

    ImageView iconView;
    TextView titleView;

    public CommercialView1(Context context) {
        // Passes null attrs, so only theme defaults can supply the title and the icon.
        this(context, null);

    }

    public CommercialView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated content is attached to this view, which is why the findViewById calls on
        // this view can find the icon and the title.
        LayoutInflater.from(context).inflate(R.layout.view_commercial_1, this, true);
        iconView = (ImageView) findViewById(R.id.icon_iv);
        titleView = (TextView) findViewById(R.id.title_tv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommercialView1);
        // A missing title shows as empty, and a missing icon gives id 0, which leaves the image
        // empty.
        String title = typedArray.getString(R.styleable.CommercialView1_cv_title);
        int iconId = typedArray.getResourceId(R.styleable.CommercialView1_cv_icon, 0);
        typedArray.recycle();

        titleView.setText(title == null ? "" : title);
        iconView.setImageResource(iconId);
    }
}
