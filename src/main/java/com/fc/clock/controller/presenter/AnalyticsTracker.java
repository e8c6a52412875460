/*
 * Keeps one weakly held view and, on report, asks the invite reward endpoint about the given
 * scene. A positive amount shows the reward dialog on that view, if it is still reachable, and
 * refreshes the shared wallet presenter so the balance follows.
 */
package com.fc.clock.controller.presenter;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.InviteRewardResult;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.fc.clock.controller.contract.WithdrawContract;
import com.ft.lib_common.rx.SchedulerTransformer;

import java.lang.ref.WeakReference;

/**
 * Reports a finished share to the server (the src is the scene: friend_invite_reward or
 * moments_share_reward), which credits its reward; the registered view shows the reward and the
 * balance is asked for again.
 */
public class AnalyticsTracker {

    public static class Holder {
        public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }

    /**
     * Weak so the tracker does not hold a destroyed screen; it starts empty, so an answer before
     * register shows no dialog, and each register replaces the earlier view.
     */
    private WeakReference<WithdrawContract.WithdrawView> view = new WeakReference<>(null);

    private AnalyticsTracker() {
    }

    public void register(WithdrawContract.WithdrawView view) {
        this.view = new WeakReference<>(view);
    }

    public void report(String scene) {
        ApiClient.getApi().getInviteReward(scene, new EmptyRequest())
                .compose(new SchedulerTransformer<InviteRewardResult>())
                .subscribe(new DefaultObserver<InviteRewardResult>() {
                    @Override
                    public void onSuccess(InviteRewardResult result) {
                        // Zero or less means nothing was credited: no dialog and no refresh. The
                        // refresh runs even when the view is gone.
                        if (result.amount > 0) {
                            WithdrawContract.WithdrawView shown = view.get();
                            if (shown != null) {
                                shown.showRedPocketDialog(result.amount, result.message);
                            }
                            WithdrawPresenter.Holder.INSTANCE.refresh();
                        }
                    }
                });
    }
}
