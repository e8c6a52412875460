/*
 * Builds a fixed card from a layout resource and fills its icon and text from XML attributes, read
 * once in the constructor; nothing in the class changes them afterwards.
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

public class CommercialView3 extends ConstraintLayout {

  TextView tips;

  ImageView icon;

  public CommercialView3(Context context) {
    this(context, null);
  }

  public CommercialView3(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_commercial_3, this);
    icon = findViewById(R.id.icon_iv);
    tips = findViewById(R.id.tips_tv);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommercialView3);
    String tipsStr = array.getString(R.styleable.CommercialView3_cv_tips);
    // A missing icon attribute yields 0, which is passed on to setImageResource unchanged.
    int iconRes = array.getResourceId(R.styleable.CommercialView3_cv_icon, 0);
    array.recycle();
    // A missing tips attribute yields null, shown as empty text.
    tips.setText(tipsStr != null ? tipsStr : "");
    icon.setImageResource(iconRes);
  }
}
