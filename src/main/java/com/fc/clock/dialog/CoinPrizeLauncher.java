package com.fc.clock.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fc.clock.R;
import com.fc.clock.activity.LotteryActivity;
import com.fc.clock.constants.ad.AdConstant;

/**
 * The result after a reward was doubled by its video: the extra coins, with a native ad. In the
 * lottery, closing it asks for the next draw, which the doubled prize's dialog left to it.
 */
public class CoinPrizeLauncher extends CoinsObtainResultDialogFragment {
    private static final String KEY_TASK_INCOMPLETE = "task_incomplete";

    public static void show(FragmentManager fm, int increase) {
        launch(fm, increase, null);
    }

    /**
     * The doubled reward of a progress task; taskIncomplete tells whether more of it is left today.
     */
    public static void showRewardResult(FragmentManager fm, int increase, boolean taskIncomplete) {
        launch(fm, increase, taskIncomplete);
    }

    private static void launch(FragmentManager fm, int increase, Boolean taskIncomplete) {
        CoinPrizeLauncher dialog = new CoinPrizeLauncher();
        Bundle bundle = new Bundle();
        bundle.putInt("increase_count", increase);
        if (taskIncomplete != null) {
            bundle.putBoolean(KEY_TASK_INCOMPLETE, taskIncomplete);
        }
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }

    @Override
    public String getAdId() {
        return AdConstant.AdId.NATIVE_DOUBLE_AD_ID.getTTAdId();
    }

    @Override
    public String getTitleText() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_TASK_INCOMPLETE) && !args.getBoolean(KEY_TASK_INCOMPLETE)) {
            return getString(R.string.task_complete_limit_tips);
        }
        return "翻倍成功";
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof LotteryActivity) {
            ((LotteryActivity) getActivity()).requestDraw();
        }
    }
}
