package com.fc.clock.component.ui.widget.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fc.clock.R;

/**
 * LinearLayout with the press ripple of RippleConstrainLayout.
 */
public class RippleLinearLayout extends LinearLayout implements RippleEffect.RippleListener {
    private RippleEffect rippleEffect;
    private boolean effectEnabled = true;
    private boolean rippleEnabled;
    private int rippleColor;
    private RectF clipBounds;
    private int cornerRadius;

    public RippleLinearLayout(Context context) {
        this(context, null);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initEffect();
    }

    /**
     * The indices are positions within R.styleable.RippleEffect, so reordering that styleable's
     * attributes changes what is read here. A corner radius of -1 turns clipping off.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleEffect);
        rippleEnabled = typedArray.getBoolean(0, false);
        rippleColor = typedArray.getColor(3, 0x263E5061);
        cornerRadius = typedArray.getDimensionPixelSize(4, -1);
        typedArray.recycle();
    }

    private void initEffect() {
        rippleEffect = new RippleEffect(getContext());
        rippleEffect.setListener(this);
        rippleEffect.setRippleEnabled(rippleEnabled);
        rippleEffect.setRippleColor(rippleColor);
        // Software layer, so the clipPath in clipToRoundRect also takes effect on devices where
        // hardware drawing ignores clipPath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rippleEffect != null) {
            rippleEffect.setBounds(0, 0, w, h);
        }
        // The clip rectangle tracks the view size, and the round-rect path is rebuilt from it on
        // every draw.
        clipBounds = new RectF(0, 0, w, h);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // The View constructor may call this before initEffect runs, while rippleEffect is still
        // null.
        if (getBackground() != null && rippleEffect != null) {
            rippleEffect.setMaskDrawable(getBackground());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Call super first, so click handling and its return value stay unchanged. The ripple only
        // tracks the touch point.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (rippleEffect != null && effectEnabled) {
                rippleEffect.setTouchPoint(event.getX(), event.getY());
            }
        }
        return result;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The clip covers both the ripple and the children. The ripple is drawn first, so children
        // paint over it.
        clipToRoundRect(canvas);
        if (rippleEffect != null && effectEnabled) {
            rippleEffect.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    private void clipToRoundRect(Canvas canvas) {
        if (cornerRadius > 0) {
            Path rectPath = new Path();
            rectPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(rectPath);
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Null check needed because the View constructor can refresh drawable state before
        // rippleEffect exists.
        if (rippleEffect != null && effectEnabled) {
            rippleEffect.setState(getDrawableState());
        }
    }

    /**
     * Switching this off stops touch tracking, state updates and drawing of the ripple, but keeps
     * the effect object alive.
     */
    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public void setMask(int bgdrawable) {
        rippleEffect.setMaskDrawable(getContext().getResources().getDrawable(bgdrawable));
    }

    public RippleEffect getEffect() {
        return rippleEffect;
    }

    public void setMask(Drawable bgdrawable) {
        rippleEffect.setMaskDrawable(bgdrawable);
    }

    @Override
    public void onEffectChanged(RippleEffect effect) {
        // Redraw whenever the effect changes, so every ripple animation step reaches the screen.
        invalidate();
    }
}
