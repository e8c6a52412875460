package com.fc.clock.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fc.clock.activity.LotteryActivity;
import com.fc.clock.constants.ad.AdConstant;

/**
 * The coins won in the lottery; they can be doubled by a video. Closed without doubling, it asks
 * the lottery for the next draw, as RedPocketPrizeDialog does.
 */
public class PrizeDialog extends CoinPrizeDialogFragment {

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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof LotteryActivity) {
            if (!doubleClicked) {
                ((LotteryActivity) getActivity()).requestDraw();
            }
        }
    }
}
