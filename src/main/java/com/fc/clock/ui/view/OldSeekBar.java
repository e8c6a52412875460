/*
 * Wraps a SeekBar with a progress image, a separate thumb image and an age label that follow the
 * bar's progress. Children come from the declaring XML and are bound in onFinishInflate, which
 * also registers a one-shot global layout listener. The first layout measures widths and only then
 * attaches this view as the SeekBar listener. Each change then resizes the progress image, moves
 * the thumb and the label, and forwards the change to OnProgressListener.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.ft.lib_common.utils.DensityUtils;

public class OldSeekBar extends ConstraintLayout implements ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Optional; every callback checks for null before forwarding.
     */
    private OnProgressListener listener;

    @BindView(R.id.sb_progress)
    ImageView mProgressView;
    @BindView(R.id.sb_old)
    SeekBar mSeekBar;
    @BindView(R.id.sb_thumb)
    ImageView mThumbView;
    @BindView(R.id.sb_age_text)
    TextView mBarAgeText;

    @BindView(R.id.tv_age_now)
    TextView mAgeNowText;
    @BindView(R.id.tv_age_70)
    TextView mAgeSeventyText;
    /**
     * 4 dp converted to pixels once, when the class loads, and trimmed from each end of the
     * progress width.
     */
    private static final int thumbPadding = DensityUtils.dpToPx(4.0F);

    /**
     * Width of the progress image at 100 percent: the SeekBar width minus twice thumbPadding.
     */
    private int progressWidth;
    /**
     * The largest translation of the thumb, which brings its right edge to the SeekBar's right
     * edge.
     */
    private int thumbTravel;

    public OldSeekBar(Context context) {
        this(context, null);
    }

    public OldSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes it run once, so later layouts don't recompute the
        // widths.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        progressWidth = mSeekBar.getWidth() - thumbPadding * 2;
        thumbTravel = mSeekBar.getWidth() - mThumbView.getWidth();
        // The change listener is attached only once the widths are known; before that, setProgress
        // moves the SeekBar but not the images.
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dividing by 100 treats 100 as full. Example: SeekBar 300 px, thumb 40 px, thumbPadding
        // 12 px, progress 50 gives percent 0.5, image width (300 − 24) × 0.5 = 138 and translateX
        // (300 − 40) × 0.5 = 130.
        float percent = progress / 100F;
        ViewGroup.LayoutParams lp = mProgressView.getLayoutParams();
        lp.width = (int) (progressWidth * percent);
        mProgressView.setLayoutParams(lp);

        int translateX = (int) (thumbTravel * percent);
        mThumbView.setTranslationX(translateX);
        // The age label shares the thumb's offset, so it stays lined up with the thumb.
        mBarAgeText.setTranslationX(translateX);
        if (listener != null) {
            listener.onProgressUpdate(seekBar, progress, percent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onTrackingStart(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onTrackingStop(seekBar);
        }
    }

    /**
     * Once the listener is attached, a changed value comes back through onProgressChanged, so
     * code-driven changes also reach OnProgressListener.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setCurrentAge(int age) {
        mBarAgeText.setText(String.valueOf(age));
    }

    /**
     * One color for both end labels, the current-age one and the age-70 one.
     */
    public void setAageTextColor(int color) {
        mAgeNowText.setTextColor(color);
        mAgeSeventyText.setTextColor(color);
    }

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    /**
     * For a drag, onTrackingStart comes first, then any number of onProgressUpdate calls, then
     * onTrackingStop.
     */
    public interface OnProgressListener {
        void onTrackingStart(SeekBar seekBar);

        void onProgressUpdate(SeekBar seekBar, int progress, float percent);

        void onTrackingStop(SeekBar seekBar);
    }
}
