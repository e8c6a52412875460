/*
 * Shows an aging-report result: the original photo, two progressively older versions of it, an age
 * label, a report button and an ad button. setData starts the loads, and it must run after
 * onFinishInflate has bound the views. Once both aged images arrive, an animator sweeps the seek
 * bar, which is disabled until then. Each progress callback turns the seek position into an age,
 * updates every age text and cross-fades the two aged images. The context must be a
 * ReportResultActivity, because the loaders cast to it to register their subscriptions and clicks
 * are sent to it.
 */
package com.fc.clock.module.old;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.fc.clock.R;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.OldReportResult;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.ui.view.BreatheAnimButton;
import com.fc.clock.ui.view.OldSeekBar;
import com.fc.clock.utils.BitmapBlurHelper;
import com.fc.clock.widget.AdButton;
import com.ft.lib_common.image.ImageLoader;
import com.ft.lib_common.image.ImageTransform;
import com.ft.lib_common.utils.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class OldResultLayout extends ConstraintLayout implements OldSeekBar.OnProgressListener {

    @BindView(R.id.iv_old)
    ImageView mOldImageView;

    @BindView(R.id.iv_old_more)
    ImageView mOldMoreImageView;

    @BindView(R.id.iv_origin)
    ImageView mOriginImageView;

    @BindView(R.id.tv_age)
    TextView mCurAgeText;

    @BindView(R.id.iv_avatar_blur)
    ImageView mBlurImageView;

    @BindView(R.id.btn_get_report)
    BreatheAnimButton mGetReportBtn;

    @BindView(R.id.layout_old_seek_bar)
    OldSeekBar mOldSeekBar;

    @BindView(R.id.btn_ad)
    AdButton mAdButton;

    /**
     * Set by setData and read by the seek-bar callbacks, so progress updates before setData would
     * find it null.
     */
    private OldReportResult reportResult;

    /**
     * Counts calls to loadOldImages across this view's lifetime and is never reset.
     */
    private int loadAttempts;

    /**
     * Held so a user touch can cancel the intro sweep; null after a cancel.
     */
    private ValueAnimator ageAnimator;

    public OldResultLayout(Context context) {
        this(context, null);
    }

    public OldResultLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Runs after binding, because setupSeekBar touches the bound seek bar.
        setupSeekBar();
    }

    private void setupSeekBar() {
        // Kept disabled until both aged images have loaded and the sweep begins.
        mOldSeekBar.setEnabled(false);
        mOldSeekBar.setListener(this);
    }

    /**
     * A null argument is ignored and leaves any earlier result in place.
     */
    public void setData(OldReportResult data) {
        if (data == null)
            return;
        this.reportResult = data;
        loadOriginImage();
        loadOldImages();
        String age = String.valueOf(data.mCurrentAge);
        mCurAgeText.setText(age);
        mOldSeekBar.setCurrentAge(data.mCurrentAge);
        String text = getContext().getString(R.string.get_report_old, data.mCurrentAge);
        mGetReportBtn.setText(text);
        mAdButton.setGetReportText(text);
        // Starts the selected age at the current age until the seek bar moves it.
        data.mCurSelectedAge = data.mCurrentAge;
    }

    private void loadOriginImage() {
        RequestOptions options = new RequestOptions().transform(new ImageTransform(0, 0));
        // Stays empty when there are no local images, so the loader receives an empty URL.
        String url = "";
        if (reportResult.getLocalImages() != null && !reportResult.getLocalImages().isEmpty())
            url = reportResult.getLocalImages().get(0);
        Disposable originSubscription = ImageLoader.getInstance().loadBitmap(getContext(), url,
                options, mOriginImageView)
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // The cover decision is made only once the original bitmap is available.
                        if (bitmap != null)
                            applyCover(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        ((ReportResultActivity) getContext()).addDisposable(originSubscription);
    }

    private void loadOldImages() {
        // Images are requested at most twice
        loadAttempts++;
        // The counter rises on every call, so from the third call on the method returns without
        // loading.
        if (loadAttempts > 2)
            return;
        String oldUrl = reportResult.mOldImageUrl;
        String oldMoreUrl = reportResult.mOldMoreImageUrl;

        RequestOptions options = new RequestOptions().transform(new ImageTransform(0, 0));

        // zip emits only after both loaders have emitted, pairing the two results.
        Disposable imagesSubscription = io.reactivex.Observable.zip(
                ImageLoader.getInstance().loadBitmap(getContext(), oldUrl, options, mOldImageView),
                ImageLoader.getInstance().loadBitmap(getContext(), oldMoreUrl, options, mOldMoreImageView),
                new BiFunction<Bitmap, Bitmap, Boolean>() {
                    @Override
                    public Boolean apply(Bitmap bitmap, Bitmap bitmap2) throws Exception {
                        // True only when both aged bitmaps exist, so the sweep never starts with a
                        // half-loaded pair.
                        return bitmap != null && bitmap2 != null;
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    LogUtils.log("OldResultLayout", "load images success!!!");
                    startAgeAnimation();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure in either load ends the zip, so the sweep does not start and the seek
                // bar stays disabled.
                LogUtils.log("OldResultLayout", throwable.getMessage());
            }
        });
        ((ReportResultActivity) getContext()).addDisposable(imagesSubscription);
    }


    private void applyCover(Bitmap bitmap) {
        // Function 1 decides whether the result is blurred: with a cover, the original is blurred
        // over the aged image; without one, the blur and both unlock buttons are removed.
        if (FaceFunctionFactory.getInstance().getFunction(1).needCover()) {
            showCover(bitmap);
        } else {
            hideResultViews();
        }
    }

    /**
     * Public so the host can drop the cover, for example once the report is unlocked.
     */
    public void hideResultViews() {
        mBlurImageView.setVisibility(GONE);
        mGetReportBtn.setVisibility(GONE);
        mAdButton.setVisibility(GONE);
    }

    @SuppressLint("CheckResult")
    private void showCover(Bitmap bitmap) {
        // Returns early so a recycled bitmap is never copied.
        if (bitmap == null || bitmap.isRecycled())
            return;
        // Passing true makes a mutable copy, so the blur helper works on its own bitmap and not on
        // the loader's.
        final Bitmap reportBitmap = bitmap.copy(bitmap.getConfig(), true);
        BitmapBlurHelper.showBlurCover((Activity) getContext(), reportBitmap, mOldImageView,
                mBlurImageView, mAdButton, null);
    }

    @OnClick({R.id.btn_get_report, R.id.btn_ad, R.id.view_assist})
    public void onClick(View v) {
        // Clicks are ignored unless the layout is hosted in a ReportResultActivity.
        if (!(getContext() instanceof ReportResultActivity))
            return;
        ReportResultActivity activity = (ReportResultActivity) getContext();
        switch (v.getId()) {
            case R.id.btn_get_report:
                activity.checkDataReady();
                break;
            case R.id.btn_ad:
                activity.showRewardAd();
                Analytics.logEvent(new EventBuilder().setEvent("click_face_watch_video")
                        .setValue(String.valueOf(1)));
                break;
            case R.id.view_assist:
                // Passes the current images to function 13 before clearing them on the current
                // function, then moves on and closes this screen.
                BaseFaceFunction function = activity.getFunction();
                BaseFaceFunction faceFunction = FaceFunctionFactory.getInstance()
                        .getFunction(13);
                faceFunction.setImages(function.getImages());
                function.setImages(null);
                faceFunction.nextAfterCrop(activity);
                activity.finish();
                break;
        }
    }

    @Override
    public void onProgressUpdate(SeekBar seekBar, int progress, float percent) {
        // Maps the seek fraction linearly from the current age to mOldMoreAge and truncates to
        // int: current 30, older 70, percent 0.5 gives 30 + 0.5 × 40 = 50.
        int age = (int) (reportResult.mCurrentAge +
                percent * (reportResult.mOldMoreAge - reportResult.mCurrentAge));
        mCurAgeText.setText(String.valueOf(age));
        mOldSeekBar.setCurrentAge(age);
        String text = getContext().getString(R.string.get_report_old, age);
        mGetReportBtn.setText(text);
        mAdButton.setGetReportText(text);

        // Stores the chosen age on the shared result object so other readers of it see the
        // selection.
        reportResult.mCurSelectedAge = age;

        // First half fades in the old image, second half the older one on top
        if (progress <= 50) {
            // Progress 25 gives old alpha 0.5 with the older image hidden, and progress 75 gives
            // old at 1 with the older image at 0.5, so the older image sits on top.
            mOldImageView.setAlpha(progress / 50f);
            mOldMoreImageView.setAlpha(0f);
        } else {
            mOldImageView.setAlpha(1f);
            mOldMoreImageView.setAlpha((progress - 50) / 50f);
        }
    }

    @Override
    public void onTrackingStart(SeekBar seekBar) {
        // A touch stops the intro sweep so it does not keep moving the bar under the user's
        // finger.
        if (ageAnimator != null && ageAnimator.isRunning()) {
            ageAnimator.cancel();
            ageAnimator = null;
        }
    }

    @Override
    public void onTrackingStop(SeekBar seekBar) {

    }

    private void startAgeAnimation() {
        // Three keyframes over 3000 ms with linear timing: 0 to 100 in the first 1.5 s, then back
        // to 50, ending with the old image fully shown and the older one hidden.
        ageAnimator = ValueAnimator.ofInt(0, 100, 50).setDuration(3000);
        ageAnimator.setInterpolator(new LinearInterpolator());
        ageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, so the cast unboxes the current progress.
                int num = (int) animation.getAnimatedValue();
                mOldSeekBar.setProgress(num);
            }
        });
        ageAnimator.start();
        // Enabled only here, once images exist, so manual dragging cannot start earlier.
        mOldSeekBar.setEnabled(true);
    }
}
