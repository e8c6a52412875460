/*
 * Plays a frame-based animation supplied by an AnimationSource, scaled to fit and centred in the
 * view. setAnimStatus stores and starts the source, and restartAnimation marks the clock for
 * reset. Each onDraw then either draws the static drawable or times every frame from elapsed
 * uptime, interpolating its position, rotation, scale and alpha. It invalidates until all frames
 * reach their end and reports start, progress and end to the listener from inside drawing.
 */
package com.fc.clock.widget.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 自定义的view，包含动画效果
 *
 */
public class CustomAnimationView extends View {
    /**
     * Uptime in ms when playback began; -1 asks the next draw to reset it. It starts at 0, so
     * without restartAnimation frames are timed from uptime 0 and normally show as already
     * finished.
     */
    private long startTime;
    private AnimationSource animSource;
    private AnimationViewListener listener;
    private boolean running = false;
    private Object payload;
    private String payloadTag;

    public CustomAnimationView(Context context) {
        super(context);
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationViewListener(AnimationViewListener paramAnimationListener) {
        this.listener = paramAnimationListener;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void restartAnimation() {
        // Static sources keep their startTime and are simply redrawn.
        if (animSource.isAnimated()) {
            this.startTime = -1L;
        }
        invalidate();
    }

    public void setAnimStatus(AnimationSource mAnimationSource) {
        animSource = mAnimationSource;
        startAnimation();
    }

    public void startAnimation() {
        if (animSource == null)
            return;
        if (this.payload != null) {
            animSource.startWithData(payload, payloadTag);
        } else {
            animSource.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (animSource == null) {
            return;
        }
        canvas.save();

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int svgWidth = animSource.getSourceWidth();
        int svgHeight = animSource.getSourceHeight();
        // A size of -1 on either axis skips fitting and draws in view pixels.
        if (svgWidth != -1 && svgHeight != -1) {
            // Uses the larger source-to-view ratio so the whole source fits: a 200x100 source in a
            // 100x100 view gives scale 2, draws at half size, and shifts 50 source units (25 px)
            // down to centre it.
            float scale = (float) svgWidth / viewWidth > (float) svgHeight / viewHeight ? (float) svgWidth / viewWidth
                    : (float) svgHeight / viewHeight;
            float scaleValue = 1.0f / scale;
            canvas.scale(scaleValue, scaleValue);
            canvas.translate((viewWidth * scale - svgWidth) / 2.0f, (viewHeight
                    * scale - svgHeight) / 2.0f);
        }
        if (animSource.isAnimated()) {
            drawFrames(canvas);
        } else {
            drawStaticFrame(canvas);
        }
        canvas.restore();
    }

    public float lerp(float paramFloat1, float paramFloat2, float paramFloat3) {
        // A t of 0 gives the first value and 1 the second; a t outside 0..1 extrapolates.
        return paramFloat1 + (paramFloat2 - paramFloat1) * paramFloat3;
    }

    private void drawFrames(Canvas canvas) {
        if (startTime == -1) {
            running = true;
            if (listener != null) {
                listener.onAnimationStart();
            }
            startTime = SystemClock.uptimeMillis();
        }
        long curTime = SystemClock.uptimeMillis();
        List<AnimationFrame> mAnimationFrames = animSource.getFrames();
        // A null list stops drawing without scheduling another frame or ending the run.
        if (mAnimationFrames == null) {
            return;
        }

        boolean bFinished = true;

        // 画出一帧一帧的图像
        int total = mAnimationFrames.size();
        for (int i = 0; i < total; i++) {
            AnimationFrame animationFrame = mAnimationFrames.get(i);
            Drawable drawable = animationFrame.getDrawable();
            int frameId = animationFrame.getFrameId();
            if (drawable == null) {
                continue;
            }
            float frameStartTime = animationFrame.getStartTime();
            float frameDuration = animationFrame.getDuration();

            float curProgress = 0f;

            // frameDuration为0的话，就直接画这一帧，不需要计算动作啦
            if (frameDuration == 0) {
                curProgress = 1.0f;
            } else {
                // Progress is measured from this frame's own start offset, so frames can be
                // staggered; values outside 0..1 are clamped below.
                curProgress = (curTime - startTime - frameStartTime) / frameDuration;
            }

            Rect mRect = animationFrame.getClipRect();
            float pivotX = animationFrame.getPivotX();
            float pivotY = animationFrame.getPivotY();
            curProgress = Math.max(0.0F, Math.min(curProgress, 1.0f));
            if (curProgress < 1.0f) {
                bFinished = false;
            }

            // Frames whose start time has not come yet are skipped.
            if (0 >= curProgress || curProgress > 1) {
                continue;
            }
            float translateX = lerp(animationFrame.getFromX(), animationFrame.getToX(),
                    applyInterpolator(curProgress, animationFrame.getInterpolator()));

            float translateY = lerp(animationFrame.getFromY(), animationFrame.getToY(),
                    applyInterpolator(curProgress, animationFrame.getInterpolator()));

            float rotate = lerp(animationFrame.getFromRotation(), animationFrame.getToRotation(),
                    applyInterpolator(curProgress, animationFrame.getInterpolator()));

            float rotateScale = lerp(animationFrame.getFromScale(), animationFrame.getToScale(),
                    applyInterpolator(curProgress, animationFrame.getInterpolator()));

            float alpha = lerp(animationFrame.getFromAlpha(), animationFrame.getToAlpha(),
                    applyInterpolator(curProgress, animationFrame.getInterpolator()));

            // 已播放完且下一帧属于同一元素时，不再绘制这一帧
            if (frameId == (i + 1 < total ? mAnimationFrames.get((i + 1)).getFrameId() : -1)) {
                if (curProgress == 1) {
                    continue;
                }
            }

            // 调用 canvas 的方法绘图
            canvas.save();
            if (mRect != null) {
                canvas.clipRect(mRect);
            }
            canvas.translate(translateX, translateY);
            float minWidth = drawable.getMinimumWidth();
            float minHeight = drawable.getMinimumHeight();
            // The rotation pivot is a fraction of the drawable's minimum size, while scaling
            // always pivots on its centre; clipping happens before the translation.
            canvas.rotate(rotate, minWidth * pivotX, minHeight * pivotY);
            canvas.scale(rotateScale, rotateScale, minWidth / 2.0F, minHeight / 2.0F);
            // Alpha runs from 0 to 1 and is mapped to the drawable's 0..255 range.
            drawable.setAlpha((int) (alpha * 255f));
            drawable.draw(canvas);
            canvas.restore();
        }
        if (listener != null) {
            listener.onAnimationProgress(SystemClock.uptimeMillis() - startTime);
        }
        // Keeps redrawing while any frame is below 1; once all are done, running makes the end
        // callback fire only once per run even if later draws happen.
        if (!bFinished) {
            invalidate();
        } else if (running) {
            running = false;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }

    }

    private void drawStaticFrame(Canvas canvas) {
        Drawable drawable = animSource.getStaticDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    /**
     * 获取插值因子
     */
    public float applyInterpolator(float progress, int interpolatorType) {
        // At progress 0.5, type 0 gives 0.5, type 1 (ease-in) 0.25 and type 2 (ease-out) 0.75;
        // type 3 takes the sine of the ease-out value times 20, so it swings between -1 and 1 and
        // ends near 0.91 rather than 1.
        float factor = 0f;
        switch (interpolatorType) {
            case 0:
                factor = progress;
                break;
            case 1:
                factor = (float) Math.pow(progress, 2.0f);
                break;
            case 2:
                factor = 1.0f - (float) Math.pow(1.0f - progress, 2.0f);
                break;
            case 3:
                factor = (float) Math.sin((1.0f - Math.pow(1.0f - progress, 2.0f)) * 20.0f);
                break;
            default:
                factor = progress;
        }
        return factor;
    }
}
