/*
 * Draws the switch from one value, progress, rather than from its checked state: changes of
 * checked state set progress directly or through a ValueAnimator, and onDraw turns it into the
 * track colour and the thumb position. The constructor must finish, setting ready, before
 * setChecked will move progress; until then the checked state and the drawing are out of step. The
 * listener is also kept here so the silent setter can mute it and put it back.
 */
package com.fc.clock.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.fc.clock.R;

/**
 * On/off switch of the settings rows: a rounded track with a round thumb that slides to the right
 * when checked. A tap toggles it with a short slide; setCheckedImmediately jumps without the slide,
 * and setCheckedImmediatelyNoEvent also keeps the change listener silent.
 */
public class SwitchButton extends CompoundButton {

    private static final int SLIDE_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int onColor;
    private int offColor;
    private int thumbColor = Color.WHITE;
    // 0 is the thumb at the left (off), 1 at the right (on)
    private float progress;
    /**
     * The running slide, if any; it is cancelled before any new one so two animators never write
     * progress at once.
     */
    private ValueAnimator slide;
    private boolean ready;
    /**
     * Kept so setCheckedImmediatelyNoEvent can put it back after clearing it on the superclass.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = context.getResources().getColor(R.color.colorPrimary);
        offColor = 0xFFCCCCCC;
        setClickable(true);
        setFocusable(true);
        setButtonDrawable(null);
        setBackground(null);
        // Starts the thumb where the inherited checked state puts it, since setChecked returned
        // early while ready was false.
        progress = isChecked() ? 1f : 0f;
        ready = true;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The CompoundButton constructor calls this before the fields exist.
        if (!ready || !changed) {
            return;
        }
        // Slides only when the view is laid out and visible; otherwise the thumb jumps, because
        // there is nothing on screen to animate.
        slideTo(checked ? 1f : 0f, isLaidOut() && getVisibility() == VISIBLE);
    }

    public void setCheckedImmediately(boolean checked) {
        super.setChecked(checked);
        slideTo(checked ? 1f : 0f, false);
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // Clears only the superclass listener, so the stored one survives and is restored just
        // after.
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(listener);
    }

    private void slideTo(float target, boolean animate) {
        if (slide != null) {
            slide.cancel();
            slide = null;
        }
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        // Starts from the current progress, not from 0 or 1, so a tap during a slide turns the
        // thumb back from where it is.
        slide = ValueAnimator.ofFloat(progress, target);
        slide.setDuration(SLIDE_DURATION);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        slide.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 by 28 dp plus padding; resolveSize lets an exact or smaller parent measure
        // override it.
        int width = resolveSize(dp(48) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp(28) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Blends the off and on colours channel by channel, so the track colour follows the thumb.
     */
    static int blend(int from, int to, float fraction) {
        // Each channel moves linearly, e.g. red from 0xCC (204) to 0 at fraction 0.5 gives 204 +
        // (0 - 204) * 0.5 = 102.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Padding larger than the view leaves no room, so nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        float height = bottom - top;
        float radius = height / 2f;
        track.set(left, top, right, bottom);
        int trackColor = blend(offColor, onColor, progress);
        // When disabled the blended RGB is kept and only the alpha is replaced with 0x66.
        paint.setColor(isEnabled() ? trackColor : (trackColor & 0x00FFFFFF) | 0x66000000);
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = dp(3);
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = right - radius;
        // The thumb centre runs from left + radius to right - radius; e.g. left 0, right 100,
        // height 40 gives radius 20, so progress 0.5 puts cx at 20 + 60 * 0.5 = 50.
        float cx = startX + (endX - startX) * progress;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
