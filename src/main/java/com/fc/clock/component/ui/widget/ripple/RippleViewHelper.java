package com.fc.clock.component.ui.widget.ripple;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fc.clock.R;

/**
 * The press ripple of the Ripple* views: reads their RippleEffect attributes, keeps the effect and
 * its clip, follows the touch point and state, and draws it. Each view hands its size, background,
 * touches, drawable state and drawing on to it.
 */
class RippleViewHelper implements RippleEffect.RippleListener {
    private final View view;
    private final RippleEffect rippleEffect;
    private boolean effectEnabled = true;
    private RectF clipBounds;
    private int cornerRadius;

    /**
     * A corner radius of -1 turns clipping off.
     */
    RippleViewHelper(View view, AttributeSet attrs) {
        this.view = view;
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.RippleEffect);
        boolean rippleEnabled = typedArray.getBoolean(R.styleable.RippleEffect_re_enabled, false);
        int rippleColor = typedArray.getColor(R.styleable.RippleEffect_re_ripple_color, 0x263E5061);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RippleEffect_re_round_radius, -1);
        typedArray.recycle();

        rippleEffect = new RippleEffect(view.getContext());
        rippleEffect.setListener(this);
        rippleEffect.setRippleEnabled(rippleEnabled);
        rippleEffect.setRippleColor(rippleColor);
        onBackgroundChanged(view.getBackground());
        // Software layer, so the clipPath in draw also takes effect on devices where hardware
        // drawing ignores clipPath.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The clip rectangle tracks the view size, and the round-rect path is rebuilt from it on every
     * draw.
     */
    void onSizeChanged(int w, int h) {
        rippleEffect.setBounds(0, 0, w, h);
        clipBounds = new RectF(0, 0, w, h);
    }

    void onBackgroundChanged(Drawable background) {
        if (background != null) {
            rippleEffect.setMaskDrawable(background);
        }
    }

    /**
     * Called after the view's own touch handling, so click handling and its return value stay
     * unchanged. The ripple only tracks the touch point.
     */
    void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && effectEnabled) {
            rippleEffect.setTouchPoint(event.getX(), event.getY());
        }
    }

    /**
     * Clips the canvas to the rounded corners and draws the ripple; what the view draws after this
     * is clipped too and paints over the ripple.
     */
    void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            Path rectPath = new Path();
            rectPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(rectPath);
        }
        if (effectEnabled) {
            rippleEffect.draw(canvas);
        }
    }

    void setState(int[] state) {
        if (effectEnabled) {
            rippleEffect.setState(state);
        }
    }

    /**
     * Switching this off stops touch tracking, state updates and drawing of the ripple, but keeps
     * the effect object alive.
     */
    void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    RippleEffect getEffect() {
        return rippleEffect;
    }

    @Override
    public void onEffectChanged(RippleEffect effect) {
        // Redraw whenever the effect changes, so every ripple animation step reaches the screen.
        view.invalidate();
    }
}
