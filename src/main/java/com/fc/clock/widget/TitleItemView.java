/*
 * A title tab for ExpandedViewPagerLayout whose text and icon fade against each other as
 * setTitleOffset delivers an offset; the text's alpha follows the offset up to fadeThreshold and
 * the icon's follows 1 − offset down to it.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;

public class TitleItemView extends RippleRelativeLayout implements ExpandedViewPagerLayout.TitleItem {

    /**
     * Position reported through getTagIndex; 0 until setTagIndex is called.
     */
    private int tagIndex = 0;
    private float fadeThreshold = 0.5f;
    private float offset;
    
    private boolean selected = false;
    
    private TextView titleText;
    private ImageView titleImage;


    public TitleItemView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    @Override
    public int getTagIndex() {
        return tagIndex;
    }

    @Override
    public void setTitleSelected(boolean selected) {
    }

    @Override
    public void setTitleOffset(float offset) {
        this.offset = offset;
        updateAlphas();
    }

    public void setTitleImage(Drawable image) {
        titleImage.setImageDrawable(image);
    }
    
    public void setTitleImage(int resId) {
        titleImage.setImageResource(resId);
    }

    private void updateAlphas() {
        // With threshold 0.5, offset 0.2 gives text 0.2 and icon 0.8, while offset 0.9 gives text
        // 0.5 and icon 0.5, so the text never exceeds 0.5 and the icon never drops below it.
        float textAlpha = offset >= fadeThreshold ? fadeThreshold : offset;
        float iconAlpha = 1.0f - offset <= fadeThreshold ? fadeThreshold : 1.0f - offset;
        titleText.setAlpha(textAlpha);
        titleImage.setAlpha(iconAlpha);
    }
    
    public void setText(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }
    
}
