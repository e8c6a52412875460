package com.fc.clock.component.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with the press ripple of RippleConstrainLayout.
 */
public class RippleTextView extends TextView {
    private RippleViewHelper ripple;

    public RippleTextView(Context context) {
        this(context, null);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripple = new RippleViewHelper(this, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ripple.onSizeChanged(w, h);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // The View constructor may call this before the ripple exists.
        if (ripple != null) {
            ripple.onBackgroundChanged(getBackground());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        ripple.onTouchEvent(event);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn over the background and under the view's own content.
        canvas.save();
        ripple.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // The View constructor can refresh drawable state before the ripple exists.
        if (ripple != null) {
            ripple.setState(getDrawableState());
        }
    }

    public void setEffectEnabled(boolean enabled) {
        ripple.setEffectEnabled(enabled);
    }

    public void setMask(int bgdrawable) {
        ripple.getEffect().setMaskDrawable(getContext().getResources().getDrawable(bgdrawable));
    }

    public RippleEffect getEffect() {
        return ripple.getEffect();
    }

    public void setMask(Drawable bgdrawable) {
        ripple.getEffect().setMaskDrawable(bgdrawable);
    }
}
