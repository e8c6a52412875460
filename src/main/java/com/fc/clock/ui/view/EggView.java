/*
 * Shows an egg per id that carries a server reward, hands the reward out on tap, and then hides
 * for a server-given period. setId either restores a reward already saved in preferences or asks
 * the server whether one is waiting. The click handler is guarded by the shared EggStates state;
 * it shows a saved reward and then requests again. Two preference entries per id in "file_common"
 * carry this across instances: the id alone holds a boolean flag, and the id followed by "oid"
 * holds the reward oid. For example, id 7 uses keys "7" and "7oid".
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EggRewardRequest;
import com.fc.clock.api.result.EggRewardResult;
import com.fc.clock.controller.ButtonCountDownTimer;
import com.fc.clock.controller.egg.EggStates;
import com.fc.clock.utils.PreferenceUtils;
import com.ft.lib_common.rx.SchedulerTransformer;

public class EggView extends ConstraintLayout {

    private int eggId;
    private ButtonCountDownTimer countDownTimer;
    private String rewardOid;

    public EggView(Context context) {
        this(context, null);
    }

    public EggView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EggView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_egg, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the shared state is idle, and switching to busy at once
                // blocks further taps while this one is handled.
                if (EggStates.EggStateHolder.INSTANCE.getState()
                        != EggStates.STATE_IDLE) {
                    return;
                }

                EggStates.EggStateHolder.INSTANCE.setState(EggStates.STATE_BUSY);
                // A reward stored earlier is handed out once and then cleared.
                if (rewardOid != null && !rewardOid.isEmpty()) {
                    EggStates.EggStateHolder.INSTANCE.showReward(rewardOid);
                    rewardOid = "";

                    // Writing the empty oid back keeps a later setId from restoring the same
                    // reward.
                    PreferenceUtils.getInstance("file_common").put(eggId + "oid", rewardOid);
                }
                getEggReward();
            }
        });
    }

    private void getEggReward() {
        // Zero is the eggId before setId runs; resetting to idle keeps later taps from being
        // locked out.
        if (eggId == 0) {
            EggStates.EggStateHolder.INSTANCE.setState(EggStates.STATE_IDLE);
            return;
        }

        requestEggReward(eggId, new DefaultObserver<EggRewardResult>() {
            @Override
            public void onSuccess(EggRewardResult result) {
                // Only a non-null oid with a nonzero amount counts as a reward, and the flag for
                // this id is then cleared. The timer starts whether or not a reward came.
                if (result.reward_oid != null && result.reward_amount != 0) {
                    EggStates.EggStateHolder.INSTANCE.showReward(result.reward_oid);
                    PreferenceUtils.getInstance("file_common").put(String.valueOf(eggId), false);
                }

                startCountDown(result.time);
            }

            @Override
            protected void onFailure(String msg) {
                super.onFailure(msg);

                EggStates.EggStateHolder.INSTANCE.setState(EggStates.STATE_IDLE);
            }
        });
    }

    private void requestEggReward(int eggId, DefaultObserver<EggRewardResult> observer) {
        ApiClient
                .getApiService()
                .getEggReward(new EggRewardRequest(eggId))
                .compose(new SchedulerTransformer())
                .subscribe(observer);
    }

    // Hides the egg until the given time has passed.
    private void startCountDown(long time) {
        setViewVisible(GONE);
        // Cancelling the earlier timer leaves only one pending onFinish per view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new ButtonCountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // When the wait ends, the flag is set again, so a later setId for this id shows
                // the egg without a request.
                PreferenceUtils.getInstance("file_common").put(String.valueOf(eggId), true);
                setViewVisible(VISIBLE);
            }
        };

        countDownTimer.start();
    }

    /**
     * The id goes only to eggId and the preference keys; super.setId is not called.
     */
    @Override
    public void setId(int id) {
        this.eggId = id;
        boolean canReward = PreferenceUtils.getInstance("file_common").get(String.valueOf(id), false);
        if (canReward) {
            rewardOid = PreferenceUtils.getInstance("file_common").get(id + "oid", "");
            setViewVisible(VISIBLE);
        } else {
            setViewVisible(GONE);

            requestEggReward(id, new DefaultObserver<EggRewardResult>() {
                @Override
                public void onSuccess(EggRewardResult result) {
                    // The reward is saved under both keys before the view is shown. startCountDown
                    // then runs in either case, and it sets the view to GONE until the timer
                    // finishes.
                    if (result.reward_oid != null && result.reward_amount != 0) {
                        PreferenceUtils.getInstance("file_common").put(String.valueOf(id), true);
                        PreferenceUtils.getInstance("file_common").put(id + "oid", result.reward_oid);
                        rewardOid = result.reward_oid;
                        setViewVisible(VISIBLE);
                    }

                    startCountDown(result.time);
                }

                @Override
                protected void onFailure(String msg) {
                    super.onFailure(msg);

                    EggStates.EggStateHolder.INSTANCE.setState(EggStates.STATE_IDLE);
                }
            });
        }

    }


    public void setViewVisible(int visibility) {
        setVisibility(visibility);
    }
}
