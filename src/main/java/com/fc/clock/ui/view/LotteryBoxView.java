/*
 * Inflates a box layout with an icon and a count label, reads the count and the closed and open
 * icons from XML attributes, and wobbles the icon with a repeating rotation. The constructor
 * inflates, then binds, then reads attributes, then calls setupViews, which builds the animator
 * and registers the view as its own click listener. setBoxIcon and startAnimation both use that
 * one animator, so they only work after construction finishes. Clicks on the whole view go to an
 * optional OnItemClickListener.
 */
package com.fc.clock.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;

public class LotteryBoxView extends ConstraintLayout implements View.OnClickListener {

    @BindView(R.id.count)
    TextView mCountNum;
    @BindView(R.id.box)
    ImageView mBoxIcon;

    private int count;
    private int closeIconRes;
    private int openIconRes;

    /**
     * Created once in setupViews and shared by startAnimation and setBoxIcon, which start and
     * cancel this same instance.
     */
    ObjectAnimator animator;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stays null until setOnItemClickListener is called; onClick checks for null, so clicks with
     * no listener are dropped.
     */
    private OnItemClickListener itemClickListener;

    public LotteryBoxView(Context context) {
        this(context, null);
    }

    public LotteryBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * box_num defaults to a count of 5. The count is read only here and shown once, so getCount()
     * always returns the construction-time value.
     */
    public LotteryBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, because binding looks up R.id.count and
        // R.id.box among the children that this call adds.
        LayoutInflater.from(context).inflate(R.layout.view_box_layout, this);
        ButterKnife.bind(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LotteryBoxView);
        count = ta.getInteger(R.styleable.LotteryBoxView_box_num, 5);
        closeIconRes = ta.getResourceId(R.styleable.LotteryBoxView_box_icon_close, R.drawable.icon_box_1_close);
        openIconRes = ta.getResourceId(R.styleable.LotteryBoxView_box_icon_open, R.drawable.icon_box_1_open);
        setupViews(count, closeIconRes);
        // Recycling happens after setupViews; by then the attribute values are already copied into
        // fields.
        ta.recycle();
    }

    public int getCount() {
        return count;
    }

    private void setupViews(int count, int closeIcon) {
        // The rotation keyframes -2, 2, 2, -2 degrees tilt the icon left, then right, hold, then
        // tilt back, all within 200 ms; with 100000 repeats one start runs about 100001 × 0.2 s,
        // roughly 20000 seconds.
        animator = ObjectAnimator.ofFloat(mBoxIcon, "rotation", -2, 2, 2, -2);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(100000);
        mBoxIcon.setImageResource(closeIcon);
        mCountNum.setText(count + "");
        // The listener is set on the whole view, not only on the icon, so a tap anywhere in the
        // box reaches onClick.
        setOnClickListener(this);
    }

    /**
     * true gives a disabled view with the wobble cancelled and the open icon; false gives a
     * clickable view with the wobble started and the closed icon.
     */
    public void setBoxIcon(boolean isCanSee) {
        setEnabledState(!isCanSee);
        if (isCanSee) {
            animator.cancel();
            // animator.cancel stops the ObjectAnimator, and clearAnimation also drops any
            // view-level Animation on the icon.
            mBoxIcon.clearAnimation();
        } else {
            startAnimation();
        }
        mBoxIcon.setImageResource(isCanSee ? openIconRes : closeIconRes);

    }

    public void setEnabledState(boolean isEnable) {
        setClickable(isEnable);
        setEnabled(isEnable);
    }

    public void startAnimation() {
        animator.start();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
