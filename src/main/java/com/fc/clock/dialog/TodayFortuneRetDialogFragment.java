/*
 * Shows the result after the fortune ad closes: a randomly chosen fortune text and the coin count
 * passed under "increase_count". The get-more button switches MainActivity to its wallet tab and
 * closes the dialog, and the dialog cannot be closed by touching outside it.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.ft.lib_common.base.BaseDialogFragment;
import com.robinhood.ticker.TickerView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class TodayFortuneRetDialogFragment extends BaseDialogFragment {

    /**
     * Uses the same argument key as TodayFortuneDialogFragment, which calls this with its own
     * count.
     */
    public static void show(FragmentManager fm, int increaseCount) {
        TodayFortuneRetDialogFragment dialog = new TodayFortuneRetDialogFragment();
        Bundle args = new Bundle();
        args.putInt("increase_count", increaseCount);
        dialog.setArguments(args);
        dialog.showDialog(fm);

        Analytics.report(new EventBuilder()
                .setAction("show_today_fortune_ret"));
    }

    @BindView(R.id.tv_result)
    TextView mResultText;
    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;

    @OnClick(R.id.tv_get_more)
    public void onClick(View v) {
        // The dialog closes only when hosted by MainActivity; with any other host the tap does
        // nothing except report the click event.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).goToWalletTab();
            dismiss();
        }
        Analytics.report(new EventBuilder()
                .setAction("click_today_fortune_eran_now"));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Pick one of the fortune texts at random
        List<Integer> results = Arrays.asList(
                R.string.today_fortune_ret_1,
                R.string.today_fortune_ret_2,
                R.string.today_fortune_ret_3,
                R.string.today_fortune_ret_4);
        // nextInt(4) returns 0 to 3, so every index is valid for the four-entry list; a new Random
        // is created on each build.
        int r = new Random().nextInt(results.size());

        mResultText.setText(results.get(r));
        // With no arguments the count shown is 0.
        int increaseCount = getArguments() != null ? getArguments().getInt("increase_count") : 0;
        mCoinsCountText.setText(rootView.getContext().getString(R.string.coins_got, increaseCount));
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_today_fortune_result;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    public int getDialogWidth() {
        return -1;
    }

    @Override
    public int getDialogHeight() {
        return -2;
    }
}
