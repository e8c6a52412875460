/*
 * Text view whose typeface is chosen by an integer fontType attribute and looked up through
 * FontUtils; the constructor applies the attribute once and setFontType can switch it later.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fc.clock.R;
import com.fc.clock.utils.FontUtils;

/**
 * describe : 自定义字体textview
 */

public class FontTextView extends AppCompatTextView {

  public FontTextView(Context context) {
    this(context,null);
  }

  public FontTextView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
    int integer = typedArray.getInteger(R.styleable.FontTextView_fontType, 0);
    typedArray.recycle();
    setFontType(context,integer);
  }

  /**
   * 设置字体类型
   */
  public void setFontType(Context context,int fontType) {
    // 0, the attribute default, and negative values keep the current typeface; a null lookup
    // result is ignored the same way.
    if(fontType > 0){
      Typeface typeface = FontUtils.getTypeface(context,fontType);
      if(null != typeface) {
        setTypeface(typeface);
      }
    }
  }


}
