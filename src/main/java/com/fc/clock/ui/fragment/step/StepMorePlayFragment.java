/*
 * Shows six entry points under the walk screen. Each tap that ActionGuard allows logs an analytics
 * event and opens one destination: the idiom screen, the lottery, the picture flow of the function
 * FaceFunctionFactory creates for 1, one of two task types, or the host's task tab. Task entries
 * look up the first matching task in LotteryController's list and pass it to MainActivity,
 * together with whether it is still available. Steps that need MainActivity do nothing when the
 * fragment is hosted by another activity.
 */
package com.fc.clock.ui.fragment.step;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.IdiomActivity;
import com.fc.clock.activity.LotteryActivity;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.bean.TaskBean;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.controller.LotteryController;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.analytics.Analytics;
import com.ft.lib_common.base.BaseFragment;
import com.ft.lib_common.utils.ActionGuard;

import java.util.List;

public class StepMorePlayFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_step_more_play;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clicks arrive from the binding's listeners with the clicked view, and the switch routes by
     * its id. An id outside the six does nothing.
     */
    @OnClick({R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6})
    public void onViewClick(View view) {
        if (!ActionGuard.getInstance().isAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.item_1:
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_entrance_idiom"));
                IdiomActivity.start(getActivity(), "走路入口");
                break;
            case R.id.item_2:
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_entrance_lottery"));
                LotteryActivity.start(getActivity(), 2);
                break;
            case R.id.item_3:
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_entrance_old"));
                FaceFunctionFactory.getInstance().create(1).startTakePic(getActivity());
                break;
            case R.id.item_4:
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_entrance_download"));
                startTaskByType("CPD_DOWNLOAD_TASK");
                break;
            case R.id.item_5:
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_entrance_video"));
                startTaskByType("VIDEO_PROCESS_TASK");
                break;
            case R.id.item_6:
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_entrance_more"));
                openMainTab();
                break;
        }
    }

    /**
     * Takes the first task whose taskType equals the given string. A null list, or no match,
     * leaves taskBean null, and the tap then does nothing.
     */
    private void startTaskByType(String taskType) {
        TaskBean taskBean = null;
        List<TaskBean> taskBeanList = LotteryController.getInstance().getTaskList();
        if (taskBeanList != null) {
            for (TaskBean taskBean1 : taskBeanList) {
                if (taskType.equals(taskBean1.taskType)) {
                    taskBean = taskBean1;
                    break;
                }
            }
        }
        if (taskBean != null) {
            if (getActivity() instanceof MainActivity) {
                // A task is available while its progress is under the limit: taskProcess 3 with
                // countLimit 5 gives true, and 5 with 5 gives false.
                boolean isTaskAvailable = taskBean.taskProcess < taskBean.countLimit;
                ((MainActivity) getActivity()).openTask(taskBean, isTaskAvailable);
            }
        }
    }

    private void openMainTab() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchToTaskTab();
        }
    }
}
