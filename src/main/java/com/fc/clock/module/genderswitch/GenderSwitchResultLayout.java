/*
 * Shows a gender-switch result as an original avatar beside a generated image of the other gender.
 * setData sets the title and gender icons, then starts two image loads that run independently. The
 * original-avatar load shows the avatar, puts a blurred copy behind a loading animation, and then
 * either covers the result or hides the result controls. The generated-image load hides the
 * loading views when it succeeds or fails. mResultAvatarView's drawable and mAnotherGenderFailed
 * are the shared state that keeps a late blur from bringing the loading overlay back. Clicks are
 * routed to the host ReportResultActivity.
 */
package com.fc.clock.module.genderswitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fc.clock.R;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.GenderSwitchResult;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.ui.view.BreatheAnimButton;
import com.fc.clock.utils.BitmapBlurHelper;
import com.fc.clock.widget.AdButton;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.image.ImageLoader;
import com.ft.lib_common.image.ImageTransformation;
import com.ft.lib_common.widget.BaseLottieAnimationView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GenderSwitchResultLayout extends android.support.constraint.ConstraintLayout {

    private GenderSwitchResult result;
    /**
     * True once the generated image has failed to load. loadAnotherGenderImage resets it on each
     * load, and the blur callback reads it.
     */
    private boolean mAnotherGenderFailed;

    @BindView(R.id.cl_result_gender_switch_content)
    ViewGroup mContentLayout;
    @BindView(R.id.tv_title)
    TextView mTitleText;
    @BindView(R.id.iv_loading_bg)
    ImageView mLoadingBgView;
    @BindView(R.id.lottie_loading)
    BaseLottieAnimationView mLoadingAnimView;
    @BindView(R.id.iv_origin_avatar)
    ImageView mOriginAvatarView;
    @BindView(R.id.iv_origin_gender)
    ImageView mOriginGenderView;
    @BindView(R.id.iv_result_avatar)
    ImageView mResultAvatarView;
    @BindView(R.id.iv_another_gender)
    ImageView mAnotherGenderView;
    @BindView(R.id.iv_avatar_blur)
    ImageView mBlurImageView;
    @BindView(R.id.btn_get_report)
    BreatheAnimButton mGetReportBtn;
    @BindView(R.id.btn_ad)
    AdButton mAdButton;

    public GenderSwitchResultLayout(Context context) {
        this(context, null);
    }

    public GenderSwitchResultLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderSwitchResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields, so it must run before setData or any other method touches
        // the views.
        ButterKnife.bind(this);
    }

    public void setData(GenderSwitchResult data) {
        if (data == null) {
            return;
        }
        result = data;
        // Any other value, null included, counts as male. The original-gender icon is always the
        // opposite of the generated one.
        boolean isFemale = "female".equals(result.mAnotherGender);
        mTitleText.setText(isFemale ? R.string.result_gender_title_female : R.string.result_gender_title_male);
        mOriginGenderView.setImageResource(isFemale ? R.drawable.ic_male : R.drawable.ic_female);
        mAnotherGenderView.setImageResource(isFemale ? R.drawable.ic_female : R.drawable.ic_male);
        loadOriginAvatar();
        loadAnotherGenderImage();
    }

    private void loadOriginAvatar() {
        RequestOptions requestOptions = new RequestOptions().transform(new ImageTransformation(0, 0));

        String originAvatarPath = "";
        if (result.getLocalImages() != null && !result.getLocalImages().isEmpty()) {
            // Only the first local image is used as the original avatar.
            originAvatarPath = result.getLocalImages().get(0);
        }

        ImageLoader.getInstance().load(getContext(), originAvatarPath, requestOptions, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The blur works on a copy, so the bitmap shown here and passed to applyCover is
                // not altered by it.
                showBlurredLoadingBackground(bitmap);
                mOriginAvatarView.setImageBitmap(bitmap);
                applyCover(bitmap);
            }
        });
    }

    private void showBlurredLoadingBackground(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A mutable copy (second argument true) is what the blur helper receives.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        // Casting assumes the view is hosted directly by an Activity; any other context throws
        // ClassCastException.
        BitmapBlurHelper.blur((Activity) getContext(), copy, new BitmapBlurHelper.BlurCallback() {
            @Override
            public void onBlurred(Bitmap blurredBitmap) {
                // The generated image may have arrived or failed while this blurred: it stays uncovered.
                if (mResultAvatarView.getDrawable() != null || mAnotherGenderFailed) {
                    return;
                }
                mLoadingBgView.setImageBitmap(blurredBitmap);
                mLoadingBgView.setVisibility(VISIBLE);
                mLoadingAnimView.setVisibility(VISIBLE);
                // Restarts the animation from its first frame at one and a half times normal
                // speed.
                mLoadingAnimView.setProgress(0f);
                mLoadingAnimView.setSpeed(1.5F);
                mLoadingAnimView.startPlay();
            }
        });
    }

    private void hideLoading() {
        mLoadingBgView.setVisibility(INVISIBLE);
        mLoadingAnimView.setVisibility(INVISIBLE);
        mLoadingAnimView.stopPlay();
    }

    private void applyCover(Bitmap bitmap) {
        // When function 13 needs no cover, the blur, report and ad controls are removed and the
        // result stays uncovered.
        if (!FaceFunctionFactory.getInstance().getFunction(13).needCover()) {
            hideResultViews();
            return;
        }
        showBlurredCover(bitmap);
    }

    @SuppressLint("CheckResult")
    private void showBlurredCover(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        // The helper gets a separate mutable copy together with the result, blur and ad views.
        BitmapBlurHelper.showBlurCover((Activity) getContext(), copy, mResultAvatarView, mBlurImageView, mAdButton, null);
    }

    @OnClick({R.id.btn_get_report, R.id.btn_ad, R.id.view_assist})
    public void onClick(View v) {
        // Clicks do nothing unless the host is a ReportResultActivity.
        if (!(getContext() instanceof ReportResultActivity)) {
            return;
        }
        ReportResultActivity activity = (ReportResultActivity) getContext();
        switch (v.getId()) {
            case R.id.btn_get_report:
                activity.checkDataReady();
                break;
            case R.id.btn_ad:
                activity.showRewardAd();
                // The event label carries the same function id, 13, that applyCover checks.
                Analytics.sendEvent(new EventBuilder().setAction("click_face_watch_video").setLabel(String.valueOf(13)));
                break;
            case R.id.view_assist:
                // 将当前照片交给功能1继续处理
                BaseFaceFunction resultFunction = activity.getFunction();
                BaseFaceFunction testFunction = FaceFunctionFactory.getInstance().getFunction(1);
                testFunction.setImages(resultFunction.getImages());
                // The images move to function 1 and are cleared from the current function, so only
                // one function holds them. Then this activity finishes.
                resultFunction.setImages(null);
                testFunction.nextAfterCrop(activity);
                activity.finish();
                break;
        }
    }

    private void loadAnotherGenderImage() {
        RequestOptions requestOptions = new RequestOptions().transform(new ImageTransformation(0, 0));

        String imageUrl = result.mAnotherGenderImageUrl;

        // Loading views are hidden once the generated image has loaded or failed to load.
        mAnotherGenderFailed = false;
        Disposable disposable = ImageLoader.getInstance().loadInto(getContext(), imageUrl, requestOptions, mResultAvatarView)
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The flag is set before hiding, so a blur that finishes later sees the
                        // failure and leaves the loading views hidden.
                        mAnotherGenderFailed = true;
                        hideLoading();
                    }
                });

        // The subscription is only handed over when the host is a BaseActivity; otherwise it is
        // not tracked anywhere.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).addDisposable(disposable);
        }
    }

    /**
     * GONE removes these views from the layout, and they take no space.
     */
    public void hideResultViews() {
        mBlurImageView.setVisibility(GONE);
        mGetReportBtn.setVisibility(GONE);
        mAdButton.setVisibility(GONE);
    }

    public View getShareContentView() {
        // Null once the binding has been unbound.
        return mContentLayout;
    }
}
