/*
 * Sign-in day cell with a day label and a reward image from a layout, bound by ButterKnife, whose
 * content XML attributes may override.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;

public class SignInItemView extends ConstraintLayout {

  @BindView(R.id.day_tv)
  TextView mDayTv;
  @BindView(R.id.reward_iv)
  ImageView mRewardIv;

  public SignInItemView(Context context) {
    this(context, null);
  }

  public SignInItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SignInItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.view_sign_in_item, this);
    // Must follow inflation, since binding looks both views up by id and throws if either is
    // missing.
    ButterKnife.bind(this);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignInItemView);
    int id = typedArray.getResourceId(R.styleable.SignInItemView_sign_icon, 0);
    String text = typedArray.getString(R.styleable.SignInItemView_sign_text);
    typedArray.recycle();

    // Only attributes that are set override the layout: an icon id of 0 or empty text leaves what
    // the layout already defines.
    if (id != 0) {
      mRewardIv.setImageResource(id);
    }
    if (!TextUtils.isEmpty(text)) {
      mDayTv.setText(text);
    }
  }
}
