package com.fc.clock.component.ui.widget.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Press feedback drawn by the ripple views. While the host is pressed the effect shows the ripple
 * colour; on release it fades out. With the ripple enabled the colour spreads as a circle from the
 * last touch point, otherwise the whole area is highlighted at once. A mask drawable, when set,
 * limits the colour to the mask's opaque pixels (for example a round button background).
 */
public class RippleEffect extends Drawable {

    /** Style values of {@link #setStyle(int)}. */
    public static final int STYLE_HIGHLIGHT = 0;
    public static final int STYLE_RIPPLE = 1;

    public interface RippleListener {
        void onEffectChanged(RippleEffect effect);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleListener listener;
    private boolean rippleEnabled;
    private int rippleColor = 0x263E5061;
    private Drawable mask;
    private float touchX = -1;
    private float touchY = -1;
    private int radius;
    private int gradient = -1;

    private boolean pressed;
    // progress: 0..1 of the wave's radius; alpha: 0..1 of the colour's own alpha
    private float progress;
    private float alpha;
    private ValueAnimator expandAnimator;
    private ValueAnimator fadeAnimator;

    public RippleEffect(Context context) {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setListener(RippleListener listener) {
        this.listener = listener;
    }

    public void setRippleEnabled(boolean enabled) {
        rippleEnabled = enabled;
    }

    /**
     * STYLE_RIPPLE spreads the colour from the touch point; any other value highlights the whole
     * area.
     */
    public void setStyle(int style) {
        setRippleEnabled(style == STYLE_RIPPLE);
    }

    public void setRippleColor(int color) {
        rippleColor = color;
        notifyChanged();
    }

    public void setColor(int color) {
        setRippleColor(color);
    }

    public int getRippleColor() {
        return rippleColor;
    }

    public void setMaskDrawable(Drawable drawable) {
        mask = drawable;
        notifyChanged();
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
        if (pressed) {
            notifyChanged();
        }
    }

    /**
     * The drawable hotspot is the touch point of the wave.
     */
    @Override
    public void setHotspot(float x, float y) {
        setTouchPoint(x, y);
    }

    /**
     * Largest radius of the wave in pixels; 0 lets it reach the farthest corner.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * With a value from 0 to 100 the wave keeps its full colour up to that percentage of its
     * radius and fades out towards its edge; a negative value draws it in one flat colour.
     */
    public void setGradient(int gradient) {
        this.gradient = gradient;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                nowPressed = true;
                break;
            }
        }
        if (nowPressed == pressed) {
            return false;
        }
        pressed = nowPressed;
        if (pressed) {
            enter();
        } else {
            exit();
        }
        return true;
    }

    private void enter() {
        cancelAnimators();
        alpha = 1f;
        if (rippleEnabled) {
            progress = 0f;
            expandAnimator = ValueAnimator.ofFloat(0f, 1f);
            expandAnimator.setDuration(Ripple.EXPAND_DURATION);
            expandAnimator.setInterpolator(new Ripple.RippleInterpolator());
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    notifyChanged();
                }
            });
            expandAnimator.start();
        } else {
            progress = 1f;
        }
        notifyChanged();
    }

    /**
     * The fade starts at once; a wave still growing keeps growing while it fades.
     */
    private void exit() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        fadeAnimator = ValueAnimator.ofFloat(alpha, 0f);
        fadeAnimator.setDuration(Ripple.FADE_DURATION);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Float) animation.getAnimatedValue();
                notifyChanged();
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!pressed) {
                    alpha = 0f;
                    progress = 0f;
                    notifyChanged();
                }
            }
        });
        fadeAnimator.start();
    }

    private void cancelAnimators() {
        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onEffectChanged(this);
        }
        invalidateSelf();
    }

    /**
     * Radius that covers the whole bounds from (x, y): the distance to the farthest corner.
     */
    static float coverRadius(Rect b, float x, float y) {
        float dx = Math.max(x - b.left, b.right - x);
        float dy = Math.max(y - b.top, b.bottom - y);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (alpha <= 0f || b.isEmpty()) {
            return;
        }
        int a = Math.round(Color.alpha(rippleColor) * alpha);
        if (a <= 0) {
            return;
        }
        Paint colorPaint = paint;
        colorPaint.setColor(rippleColor);
        colorPaint.setAlpha(a);

        int save = -1;
        if (mask != null) {
            save = canvas.saveLayer(new RectF(b), null);
            mask.setBounds(b);
            mask.draw(canvas);
            canvas.saveLayer(new RectF(b), maskPaint);
        }
        if (rippleEnabled) {
            float x = touchX >= 0 ? touchX : b.exactCenterX();
            float y = touchY >= 0 ? touchY : b.exactCenterY();
            float max = radius > 0 ? radius : coverRadius(b, x, y);
            float r = max * progress;
            if (gradient >= 0 && r > 0) {
                // The paint alpha still applies over the shader, so the shader colours are opaque.
                int solid = colorPaint.getColor() | 0xFF000000;
                float stop = Math.min(100, gradient) / 100f;
                colorPaint.setShader(new RadialGradient(x, y, r, new int[]{solid, solid, solid & 0x00FFFFFF},
                        new float[]{0f, stop, 1f}, Shader.TileMode.CLAMP));
            } else {
                colorPaint.setShader(null);
            }
            canvas.drawCircle(x, y, r, colorPaint);
        } else {
            canvas.drawRect(b, colorPaint);
        }
        if (save >= 0) {
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The ripple colour carries its own alpha, set through setRippleColor.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
