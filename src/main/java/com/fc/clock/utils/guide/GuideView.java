/*
 * Draws a full-view overlay in the mask colour resource, with a rounded-rectangle hole over a
 * target view. Only the constructor that takes a target sets up the clearing paint and the hole.
 * onDraw then fills the canvas with the mask colour and clears the hole, with a soft inner blur on
 * its edge.
 */
package com.fc.clock.utils.guide;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fc.clock.R;

public class GuideView extends LinearLayout {

    private final String tag = "GuideView";
    View target;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GuideView(Context context, View target) {
        super(context);
        this.target = target;
        initView();
    }

    Paint paint;

    private void initView() {

        paint = new Paint();
        paint.setARGB(0, 255, 0, 0);
        paint.setAntiAlias(true);
        // CLEAR 模式会把绘制区域擦成透明
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        paint.setXfermode(xfermode);
        // A software layer is needed because BlurMaskFilter is not applied under hardware
        // acceleration, and CLEAR then erases pixels of this view's own layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // LinearLayout skips onDraw by default, so without this the mask would never be painted.
        setWillNotDraw(false);
        // The hole is fixed from the target's bounds in its parent at construction time, so later
        // layout changes to the target do not move it.
        maskRect = new RectF(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
    RectF maskRect;
    //重写ondraw 方法在其中绘制要显示的对象
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制遮罩
        canvas.drawColor(getResources().getColor(R.color.mask));
        // 在目标位置挖出透明的圆角矩形
        canvas.drawRoundRect(maskRect, 12, 12, paint);

    }
}
