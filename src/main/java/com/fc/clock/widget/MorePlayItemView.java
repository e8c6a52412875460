/*
 * Card showing an image, a title and a description from a layout. ButterKnife fills the three
 * fields through MorePlayItemView_ViewBinding, then XML attributes set their content once in the
 * constructor.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;

public class MorePlayItemView extends ConstraintLayout {

  @BindView(R.id.img_iv)
  ImageView mImgIv;
  @BindView(R.id.title_tv)
  TextView mTitleTv;
  @BindView(R.id.desc_tv)
  TextView mDescTv;

  public MorePlayItemView(Context context) {
    this(context, null);
  }

  public MorePlayItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MorePlayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.view_more_play_item, this);
    // Must come after inflation, since binding looks the views up by id and throws if any is
    // missing.
    ButterKnife.bind(this);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MorePlayItemView);
    int imgId = typedArray.getResourceId(R.styleable.MorePlayItemView_mp_img, 0);
    String title = typedArray.getString(R.styleable.MorePlayItemView_mp_title);
    String desc = typedArray.getString(R.styleable.MorePlayItemView_mp_desc);
    typedArray.recycle();

    // A missing image attribute yields 0 and missing strings yield null; both are passed on
    // unchanged, and null text shows as empty.
    mImgIv.setImageResource(imgId);
    mTitleTv.setText(title);
    mDescTv.setText(desc);
  }
}
