/*
 * Selectable amount tile that inflates a text over a background image and sets both from XML
 * attributes. Clicks on the whole tile go to an optional OnAmountClickListener. setAmount replaces
 * the text and image, while setAmountStyle changes the text color and the image.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;

public class SelectAmount extends FrameLayout{

  TextView amountText;

  ImageView amountBackground;

  private OnAmountClickListener amountClickListener;

  public SelectAmount(@NonNull Context context) {
    this(context,null);
  }

  public SelectAmount(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs,0);
  }

  public SelectAmount(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // With this view as root, inflate attaches the layout and returns this view, so the lookups
    // search the tile's own children.
    View view = LayoutInflater.from(context).inflate(R.layout.amount_item, this);
    amountText = view.findViewById(R.id.tv_amount);
    amountBackground = view.findViewById(R.id.iv_background);

    TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SelectAmount);
    String amount = typedArray.getString(R.styleable.SelectAmount_sa_amount_text);
    Drawable background = typedArray.getDrawable(R.styleable.SelectAmount_sa_amount_bg);

    // Missing attributes yield null text and a null drawable, which clears the image.
    setAmount(amount,background);

    // The listener sits on the tile itself, so callbacks receive this SelectAmount rather than an
    // inner view.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        notifyAmountClick(v);
      }
    });
    // Recycled only after both values are read; the array must not be used afterwards.
    typedArray.recycle();
  }

  public void setAmount(String amount, Drawable drawable) {
    amountText.setText(amount);
    amountBackground.setImageDrawable(drawable);
  }

  public void setAmountStyle(int textColor,Drawable drawable) {
    amountText.setTextColor(textColor);
    amountBackground.setImageDrawable(drawable);

  }

  public interface OnAmountClickListener {
    void onAmountClick(View view);
  }

  public void setAmountClickListener(OnAmountClickListener amountClickListener) {
    this.amountClickListener = amountClickListener;
  }

  /**
   * Public, so callers can fire the same callback without a click; nothing happens while no
   * listener is set.
   */
  public void notifyAmountClick(View view) {
    if(amountClickListener != null) {
      amountClickListener.onAmountClick(view);
    }
  }

}
