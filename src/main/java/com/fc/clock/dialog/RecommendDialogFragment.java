/*
 * Promotes one feature chosen by an integer type from 1 to 5. show stores the type and the
 * caller's source in the arguments, shows the dialog and logs a show event. initView reads the
 * arguments back and fills the title, subtitle, banner and button text. onTryClick switches on the
 * same type to launch the feature and then dismisses. Both switches must cover the same cases, or
 * a type would get content with no action, or the reverse.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.IdiomActivity;
import com.fc.clock.activity.LotteryActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.ft.lib_common.base.BaseDialogFragment;

public class RecommendDialogFragment extends BaseDialogFragment {

    /**
     * Recommendation types passed by callers to show; initView and onTryClick both switch on these
     * values.
     */
    private static final int RECOMMEND_TYPE_FUNC_OLD = 1;
    private static final int RECOMMEND_TYPE_FUNC_GENDER = 2;
    private static final int RECOMMEND_TYPE_FUNC_BABY = 3;
    private static final int RECOMMEND_TYPE_LOTTERY = 4;
    private static final int RECOMMEND_TYPE_IDIOM = 5;

    /**
     * Argument keys; show writes them and initView reads them, so they must match.
     */
    private static final String RECOMMEND_TYPE = "recommend_type";
    private static final String FROM = "from";

    /**
     * Filled in initView; onTryClick reads both, so it depends on initView having run.
     */
    private int recommendType;
    private int source;
    @BindView(R.id.tv_title)
    TextView mTitleText;
    @BindView(R.id.tv_subtitle)
    TextView mSubtitleText;
    @BindView(R.id.iv_banner)
    ImageView mBannerView;
    @BindView(R.id.tv_try_it_now)
    TextView mTryNowText;

    public static void show(FragmentManager manager, int source, int recommendType) {
        RecommendDialogFragment fragment = new RecommendDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RECOMMEND_TYPE, recommendType);
        bundle.putInt(FROM, source);
        fragment.setArguments(bundle);
        fragment.showDialog(manager);

        // Logged right after showDialog, with the source sent as text: for example, source 7
        // becomes "7".
        Analytics.track(new EventBuilder().setEventName("show_wallet_recommend_dialog").setSource(String.valueOf(source)));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Without arguments the dialog dismisses and stops, so nothing below runs against a null
        // bundle.
        if (getArguments() == null) {
            dismiss();
            return;
        }

        // A missing type falls back to RECOMMEND_TYPE_FUNC_OLD; a missing source reads as 0.
        recommendType = getArguments().getInt(RECOMMEND_TYPE, RECOMMEND_TYPE_FUNC_OLD);
        source = getArguments().getInt(FROM);

        switch (recommendType) {
            case RECOMMEND_TYPE_FUNC_BABY:
                mTitleText.setText(R.string.func_baby_title);
                mSubtitleText.setText(R.string.func_baby_detail);
                mBannerView.setImageResource(R.drawable.img_recommend_baby);
                mTryNowText.setText(R.string.try_it_now);
                break;
            case RECOMMEND_TYPE_FUNC_OLD:
                mTitleText.setText(R.string.func_old_title);
                mSubtitleText.setText(R.string.func_old_detail);
                mBannerView.setImageResource(R.drawable.img_recommend_old);
                mTryNowText.setText(R.string.try_it_now);
                break;
            case RECOMMEND_TYPE_FUNC_GENDER:
                mTitleText.setText(R.string.func_gender_switch_title);
                mSubtitleText.setText(R.string.func_gender_switch_detail);
                mBannerView.setImageResource(R.drawable.img_recommend_gender);
                mTryNowText.setText(R.string.try_it_now);
                break;
            // Lottery and idiom share the subtitle and the earn_more_coins button text, and differ
            // only in title and banner.
            case RECOMMEND_TYPE_LOTTERY:
                mTitleText.setText(R.string.lottery);
                mSubtitleText.setText(R.string.get_coins_every_day);
                mBannerView.setImageResource(R.drawable.img_recommend_lottery);
                mTryNowText.setText(R.string.earn_more_coins);
                break;
            case RECOMMEND_TYPE_IDIOM:
                mTitleText.setText(R.string.idiom);
                mSubtitleText.setText(R.string.get_coins_every_day);
                mBannerView.setImageResource(R.drawable.img_recommend_idiom);
                mTryNowText.setText(R.string.earn_more_coins);
                break;
            // An unknown type sets nothing, so the layout's own default text and image stay.
            default:
        }
    }

    /**
     * Bound to v_try_it_now, a different id from the tv_try_it_now text set in initView.
     */
    @OnClick(R.id.v_try_it_now)
    public void onTryClick() {
        // Without an activity it returns before dismiss, leaving the dialog open.
        if (getActivity() == null) {
            return;
        }
        switch (recommendType) {
            case RECOMMEND_TYPE_FUNC_BABY:
                // The three face types pass the ids 3, 1 and 13 to the factory, in the order baby,
                // old and gender.
                FaceFunctionFactory.getInstance().getFunction(3)
                        .startTakePic(getActivity());
                break;
            case RECOMMEND_TYPE_FUNC_OLD:
                FaceFunctionFactory.getInstance().getFunction(1)
                        .startTakePic(getActivity());
                break;
            case RECOMMEND_TYPE_FUNC_GENDER:
                FaceFunctionFactory.getInstance().getFunction(13)
                        .startTakePic(getActivity());
                break;
            case RECOMMEND_TYPE_LOTTERY:
                LotteryActivity.start(getActivity(), 1);
                break;
            case RECOMMEND_TYPE_IDIOM:
                openIdiomPage();
                break;
            default:
        }
        // Runs for every type, including unknown ones, so an unknown type just closes the dialog.
        dismiss();
    }

    @OnClick(R.id.tv_no_thanks)
    public void onNoThanksClick() {
        dismiss();
    }

    /**
     * Passes the stored source on as text, so the idiom page gets the same origin that the show
     * event logged.
     */
    private void openIdiomPage() {
        IdiomActivity.start(getActivity(), String.valueOf(source));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_recommend;
    }

    /**
     * Outside taps do not close this dialog, but the back key does (see isBackCancelable).
     */
    @Override
    protected boolean isCancelableOutside() {
        return false;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean isBackCancelable() {
        return true;
    }
}
