/*
 * Shows the baby-report result: the user's avatar, optionally blurred behind a cover, and a
 * randomly chosen recommendation for another face function. onViewCreated adds a delayed flower
 * animation to the host activity, wires the data binding and binds the views. It then starts the
 * avatar load and picks the recommendation. Button taps are passed to the host
 * ReportResultActivity. The recommendation tap hands the current images to the recommended
 * function and then closes the activity.
 */
package com.fc.clock.ui.fragment.report;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.BabyReportResult;
import com.fc.clock.databinding.ReportDataBinding;
import com.fc.clock.function.OldFunction;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.module.baby.BabyReportViewModel;
import com.fc.clock.ui.view.BreatheAnimButton;
import com.fc.clock.utils.BitmapBlurHelper;
import com.fc.clock.widget.AdButton;
import com.fc.clock.widget.FontTextView;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.image.ImageLoader;
import com.ft.lib_common.widget.BaseLottieAnimationView;
import com.ft.lib_common.widget.CircleImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BabyReportFragment extends BaseReportFragment<ReportDataBinding, BabyReportViewModel, BabyReportResult> {
    @BindView(R.id.iv_avatar)
    CircleImageView mBabyAvatarView;
    @BindView(R.id.iv_avatar_blur)
    CircleImageView mBlurImageView;
    @BindView(R.id.title_ftv)
    TextView mTitleFtv;
    @BindView(R.id.btn_get_report)
    BreatheAnimButton mGetReportBtn;
    @BindView(R.id.btn_ad)
    AdButton mAdButton;
    @BindView(R.id.baby_loading_lottie)
    BaseLottieAnimationView mBabyLoadingLottie;
    @BindView(R.id.iv_recommend_icon)
    ImageView mRecommendIconView;
    @BindView(R.id.tv_recommend_title)
    TextView mRecommendTitleText;
    @BindView(R.id.tv_recommend_subtitle)
    TextView mRecommendSubtitleText;
    /**
     * Holds the function picked in loadRecommendation. It stays null when the factory has nothing
     * for the chosen id, and the recommendation tap is then ignored.
     */
    private BaseFaceFunction mFaceFunction;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if(getActivity() != null){
            // Full-screen flower overlay, started after a short delay
            ViewGroup root = getActivity().findViewById(R.id.root_layout);
            final BaseLottieAnimationView animationView = new BaseLottieAnimationView(getActivity());
            animationView.setAnimation("lottie/love_flower/data.json");
            animationView.setImageAssetsFolder("lottie/love_flower/images");
            // The animation is added last to the activity's root layout with MATCH_PARENT on both
            // axes, so it is drawn over that layout's earlier children.
            root.addView(animationView, new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT));
            animationView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    animationView.play();
                }
            }, 1000);
        }
        mBinding.setViewModel(mViewModel);
        // Views must be bound before loadAvatar and loadRecommendation, which write to the avatar,
        // the loading animation and the recommendation views.
        ButterKnife.bind(this, view);
        loadAvatar();
        loadRecommendation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_baby;
    }

    private void loadRecommendation() {
        // Random().nextInt(2) returns 0 or 1, so the function id is 1 or 13 with equal chance.
        // Adding ids to this list widens the choice with no other change.
        List<Integer> ids = Arrays.asList(1, 13);
        mFaceFunction = FaceFunctionFactory.getInstance().getFunction(ids.get(new Random().nextInt(ids.size())));
        if (mFaceFunction != null) {
            // An OldFunction gets ic_recommend_old and any other function gets
            // ic_recommend_gender. The title and subtitle come from the function itself.
            int res = mFaceFunction instanceof OldFunction ? R.drawable.ic_recommend_old : R.drawable.ic_recommend_gender;
            mRecommendIconView.setImageResource(res);
            mRecommendTitleText.setText(mFaceFunction.getTitleResId());
            mRecommendSubtitleText.setText(mFaceFunction.getDetailResId());
        }
    }

    @Override
    public View getContentView() {
        return mBinding.contentLayout;
    }

    @OnClick({R.id.btn_get_report, R.id.btn_ad,R.id.view_assist})
    public void onClick(View view) {
        // Taps are ignored unless the host is a ReportResultActivity, since every branch calls
        // into it.
        if (!(getActivity() instanceof ReportResultActivity)) {
            return;
        }
        ReportResultActivity activity = (ReportResultActivity) getActivity();
        switch (view.getId()) {
            case R.id.btn_get_report:
                activity.checkDataReady();
                break;
            case R.id.btn_ad:
                activity.showRewardAd();
                // The event is logged after the ad is requested, with the fixed value "3".
                Analytics.onEvent(new EventBuilder()
                        .setName("click_face_watch_video")
                        .setValue(String.valueOf(3)));
                break;
            case R.id.view_assist: {
                if(mFaceFunction == null){
                    return;
                }
                // Moves the images from the activity's current function to the recommended one and
                // clears them on the source. It then starts the recommended function with this
                // activity and finishes the activity.
                BaseFaceFunction crossFunction = activity.getFunction();
                mFaceFunction.setImages(crossFunction.getImages());
                crossFunction.setImages(null);
                mFaceFunction.nextAfterCrop(activity);
                activity.finish();
            }
            break;
        }
    }

    /**
     * Any value other than exactly "female", including null, selects the boy title. Putting the
     * constant first avoids dereferencing a null gender.
     */
    public static void setTitleByGender(FontTextView fontTextView, String gender) {
        if ("female".equals(gender)) {
            fontTextView.setText(R.string.baby_report_title_girl);
        } else {
            fontTextView.setText(R.string.baby_report_title_boy);
        }
    }

    private void loadAvatar() {
        // A null bitmap leaves the loading animation visible; a failed load hides it and logs. The subscription is
        // disposed with the activity only when the host is a BaseActivity.
        Disposable disposable = ImageLoader.getInstance().loadBitmap(getActivity(), mViewModel.imageUrl.getValue(), null, mBabyAvatarView)
                .subscribe(new Consumer<Bitmap>() {

                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        if (null != bitmap) {
                            mBabyLoadingLottie.setVisibility(View.GONE);
                            showAvatarBitmap(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Helper declared on the error consumer itself. accept delegates to it, so a
                    // failure is logged and the loading animation is hidden.
                    public void onLoadError(Throwable throwable) throws Exception {
                        Log.e("BabyReportFragment", "avatar load failed", throwable);
                        mBabyLoadingLottie.setVisibility(View.GONE);
                    }

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }
                });
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addDisposable(disposable);
        }
    }

    private void showAvatarBitmap(Bitmap bitmap) {
        // Function 3 from the factory decides whether the avatar gets a blurred cover. Otherwise
        // the plain default state is shown.
        if (FaceFunctionFactory.getInstance().getFunction(3).needCover()) {
            applyBlurBackground(bitmap);
        } else {
            showDefaultState();
        }
    }

    @Override
    public void showDefaultState() {
        mBabyAvatarView.setVisibility(View.VISIBLE);
        mBlurImageView.setVisibility(View.GONE);
        mGetReportBtn.setVisibility(View.GONE);
        mAdButton.setVisibility(View.GONE);
    }

    private void applyBlurBackground(Bitmap bitmap) {
        // A null or recycled bitmap returns here with no visible change, since a recycled bitmap
        // can no longer be copied.
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        // Blurs a mutable copy, so the bitmap the image loader delivered is left unchanged.
        Bitmap innerBitmap = bitmap.copy(bitmap.getConfig(), true);
        AdButton adButton = mAdButton;
        BitmapBlurHelper.blurAvatar(getActivity(), innerBitmap, mBabyAvatarView, mBlurImageView, adButton, null);
    }

}
