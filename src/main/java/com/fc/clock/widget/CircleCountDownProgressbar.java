/*
 * A TextView drawn as a circle: an inner disc whose colour follows the drawable state, an outline
 * ring, centred text, and a progress arc from the top. The arc shows progress from 0 to 100.
 * startCountDown drives it with a self-reposting Runnable that moves progress one step per tick,
 * up for COUNT and down for COUNT_BACK. Each tick notifies an optional listener along with a
 * caller-chosen tag. onMeasure makes the view square so the arc stays circular.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fc.clock.R;
import com.ft.lib_common.utils.DensityUtils;

public class CircleCountDownProgressbar extends AppCompatTextView {
    public interface ProgressListener{
        void onProgress(int viewTag,int progress);
    }
    private ProgressListener progressListener;

    /**
     * COUNT fills the arc from 0 to 100 and COUNT_BACK empties it from 100 to 0; setProgressType
     * resets progress to the matching start.
     */
    public enum ProgressType {
        COUNT,
        COUNT_BACK;
    }

    private int outLineColor = 0;           //外圆边框颜色
    private int outLineWidth = 0;           //外圆边框尺寸
    private ColorStateList inCircleColor = ColorStateList.valueOf(0);        //内填充颜色
    /**
     * The last inner colour seen, kept only so refreshColorState can skip a redraw when a state
     * change leaves the colour unchanged.
     */
    private int currentColor;
    private int progressColor = Color.parseColor("#fde7b4");        //进度条颜色
    private int progressLineWidth = DensityUtils.dp2px(2);    //进度条宽度

    private Paint paint;
    private RectF progressRect ;

    private int progress = 100;
    private ProgressType progressType = ProgressType.COUNT_BACK;
    /**
     * Length of a full 0-to-100 run: each tick waits timeMillis / 100 in integer math, e.g. 5000
     * gives 50 ms per step, and values below 100 give no delay.
     */
    private long timeMillis = 5000;

    public CircleCountDownProgressbar(Context context) {
        this(context, null);
    }

    public CircleCountDownProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCountDownProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        progressRect = new RectF();
        initAttributes(context, attrs);
    }

    /**
     * 初始化自定义属性设置
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        paint.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleCountDownProgressbar);
        if (a.hasValue(R.styleable.CircleCountDownProgressbar_in_circle_color)) {
            inCircleColor = a.getColorStateList(R.styleable.CircleCountDownProgressbar_in_circle_color);
        } else {
            inCircleColor = ColorStateList.valueOf(0);
        }
        // in_circle_color is the inner fill, and the default 0 leaves it transparent.
        currentColor = inCircleColor.getColorForState(getDrawableState(), 0);

        a.recycle();

    }

    public void setOutLineColor(@ColorInt int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setOutLineWidth(@ColorInt int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    public void setInCircleColor(@ColorInt int inCircleColor) {
        this.inCircleColor = ColorStateList.valueOf(inCircleColor);
        invalidate();
    }

    private void refreshColorState() {
        int newColor = inCircleColor.getColorForState(getDrawableState(), 0);
        if (currentColor != newColor) {
            currentColor = newColor;
            invalidate();
        }
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    /**
     * 设置当前进度，0-100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 130 becomes 100 and -5 becomes 0.
        this.progress = clampProgress(progress);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        resetProgress();
        invalidate();
    }

    private void resetProgress(){
        switch (progressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
        }
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    /**
     * viewTag is passed back unchanged in every onProgress call, so one listener can tell several
     * bars apart.
     */
    public void setProgressListener(int viewTag,ProgressListener progressListener) {
        listenerTag = viewTag;
        this.progressListener = progressListener;
    }

    final Rect drawingRect = new Rect();

    /**
     * Progress is not reset here, so restarting a finished COUNT_BACK bar (progress 0) ends on its
     * first tick. Call setProgress or setProgressType first to run it again.
     */
    public void startCountDown() {
        stopCountDown();
        post(progressTicker);
    }

    public void stopCountDown(){
        removeCallbacks(progressTicker);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();

    }

    private int listenerTag = 0;

    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued posting of this Runnable so the chain never has more than one
            // pending tick.
            removeCallbacks(this);
            switch (progressType) {
                case COUNT:
                    progress++;
                    break;
                case COUNT_BACK:
                    progress--;
                    break;
                default:
                    break;
            }

            // Stepping past either end clamps back and returns without reposting, which ends the
            // countdown. For example, COUNT_BACK reports 99 down to 0, then the next tick reaches
            // -1, is reset to 0 and stops without a listener call.
            if (progress < 0 || progress > 100) {
                progress = clampProgress(progress);
                //终止绘制
                return;
            } else {
                if(progressListener != null){
                    progressListener.onProgress(listenerTag ,progress);
                }

            }

            invalidate();
            postDelayed(this, timeMillis / 100);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);

        // 取宽高中较小值的一半作为半径
        int boundLength = drawingRect.height() > drawingRect.width() ? drawingRect.width() : drawingRect.height();
        // Half the shorter side, using integer division, e.g. a 101x120 rect gives 50.
        float radius = boundLength / 2;
        int stateColor = inCircleColor.getColorForState(getDrawableState(), 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stateColor);
        // The fill stops at the outline's inner edge, and the outline stroke is centred at radius
        // - outLineWidth / 2 so it stays inside the radius.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth / 2, paint);

        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of descent plus ascent puts the middle of the glyphs on the centre
        // line; the text is drawn here instead of by TextView.
        float baselineY = drawingRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(getText().toString(), drawingRect.centerX(), baselineY, textPaint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);

        paint.setAntiAlias(true);

        // Insets the arc by half of both line widths so its stroke stays inside the bounds, e.g.
        // widths of 6 and 2 give an inset of 4 px.
        int halfProgressLineWidthAndOutLineWidth = (progressLineWidth + outLineWidth) / 2;
        progressRect.set(drawingRect.left + halfProgressLineWidthAndOutLineWidth, drawingRect.top + halfProgressLineWidthAndOutLineWidth, drawingRect.right - halfProgressLineWidthAndOutLineWidth, drawingRect.bottom - halfProgressLineWidthAndOutLineWidth);

        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise by progress * 360 / 100 in
        // integer math, e.g. 25 gives 90 degrees and 33 gives 118.
        canvas.drawArc(progressRect, -90, progress * 360 / 100, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int maxLen = width > height ? width : height;
        // The side becomes the larger measured dimension plus four times both line widths, e.g.
        // 60x40 with a 6 px progress line and no outline gives 84x84.
        int extra = (progressLineWidth + outLineWidth) * 4;
        int size = maxLen + extra ;
        this.setMeasuredDimension(size, size);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on changes such as press, focus or enabled state, so the inner fill follows the new
        // state.
        refreshColorState();
    }

    private int clampProgress(int progress){
        if (progress > 100) {
            progress = 100;
        }else if (progress < 0){
            progress = 0;
        }
        return progress;
    }
}
