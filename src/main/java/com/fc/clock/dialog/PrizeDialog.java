package com.fc.clock.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fc.clock.activity.LotteryActivity;
import com.fc.clock.constants.ad.AdConstant;

/**
 * The coins won in the lottery; they can be doubled by a video. Closed with no doubled result
 * after it, it asks the lottery for the next draw; a doubled result asks when it closes.
 */
public class PrizeDialog extends CoinPrizeDialogFragment {
    private boolean resultShown;

    public static void show(FragmentManager fm, String rewardId, int amount) {
        PrizeDialog dialog = new PrizeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("increase_count", amount);
        bundle.putString("REWARD_OID", rewardId);
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }

    @Override
    public String getNativeAdId() {
        return AdConstant.AdId.NATIVE_LOTTERY_COIN_AD_ID.getTTAdId();
    }

    @Override
    public String getRewardAdId() {
        return AdConstant.AdId.REWARD_LOTTERY_DOUBLE_AD_ID.getTTAdId();
    }

    @Override
    public void showPrizeDialog(int pendingIncrease) {
        resultShown = true;
        super.showPrizeDialog(pendingIncrease);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof LotteryActivity) {
            if (!resultShown) {
                ((LotteryActivity) getActivity()).requestDraw();
            }
        }
    }
}
