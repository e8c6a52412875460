/*
 * Each lottery call goes through request, which sends the DrawResult to every listener tagged with
 * its request type, or calls onConnectError on failure. Listeners come from two places: the single
 * one set by setListener and the added list. all() merges them after dropping destroyed lifecycle
 * owners. loadTasks stores the list before telling listeners its size. loadCarousel bypasses the
 * listeners and gives its answer only to the caller's observer.
 */
package com.fc.clock.controller;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.TaskBean;
import com.fc.clock.api.request.ExtraPrizeRequest;
import com.fc.clock.api.result.CarouselResult;
import com.fc.clock.api.result.DrawResult;
import com.fc.clock.api.result.TaskListResult;
import com.ft.lib_common.rx.SchedulerTransformer;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * The lottery's calls and the wallet's task list. Answers of the lottery carry their request
 * type: 1 the prizes and boxes (prize_list), 2 a draw (lucky_draw), 3 an opened box
 * (lucky_extra). The task list (task_list) is kept for the walk tab.
 */
public class LotteryController {

    /**
     * Every callback has an empty default, so a listener implements only the ones it needs.
     */
    public interface LotteryControllerListener<T> {
        default void onResult(int requestType, T result) {
        }

        default void onConnectError() {
        }

        default void onTaskListLoaded(int size, T result) {
        }
    }

    public static final int TYPE_PRIZE_LIST = 1;
    public static final int TYPE_DRAW = 2;
    public static final int TYPE_BOX = 3;

    private static final LotteryController INSTANCE = new LotteryController();

    /**
     * Held strongly until replaced or until its lifecycle owner is destroyed, apart from the added
     * list.
     */
    private LotteryControllerListener listener;
    private final List<LotteryControllerListener> listeners = new ArrayList<>();
    private List<TaskBean> taskList;

    public static LotteryController getInstance() {
        return INSTANCE;
    }

    private LotteryController() {
    }

    /**
     * The lottery screen's listener, replacing the last one.
     */
    public void setListener(LotteryControllerListener listener) {
        this.listener = listener;
    }

    public void addListener(LotteryControllerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Order: purge the list, clear a destroyed single listener, copy, then append the single one
     * unless already present. For example, a list [A, B] with single B gives [A, B], and with
     * single C gives [A, B, C].
     */
    private List<LotteryControllerListener> all() {
        Lifecycles.purge(listeners);
        if (Lifecycles.isDestroyed(listener)) {
            listener = null;
        }
        List<LotteryControllerListener> all = new ArrayList<>(listeners);
        if (listener != null && !all.contains(listener)) {
            all.add(listener);
        }
        return all;
    }

    public void loadLotteryInfo() {
        request(TYPE_PRIZE_LIST, ApiClient.getApi().getPrizeList());
    }

    public void draw() {
        request(TYPE_DRAW, ApiClient.getApi().getLuckyDraw());
    }

    /**
     * Opens the progress box of the given prize id.
     */
    public void openBox(int prizeId) {
        request(TYPE_BOX, ApiClient.getApi().getExtraPrizeList(new ExtraPrizeRequest(prizeId)));
    }

    /**
     * Unchecked because the raw-typed listeners are handed a DrawResult.
     */
    @SuppressWarnings("unchecked")
    private void request(final int type, Observable<DrawResult> call) {
        call.compose(new SchedulerTransformer<DrawResult>())
                .subscribe(new DefaultObserver<DrawResult>() {
                    @Override
                    public void onSuccess(DrawResult result) {
                        for (LotteryControllerListener l : all()) {
                            l.onResult(type, result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        for (LotteryControllerListener l : all()) {
                            l.onConnectError();
                        }
                    }
                });
    }

    /**
     * The lines of the lottery's ticker.
     */
    public void loadCarousel(DefaultObserver<CarouselResult> observer) {
        // No listener hears this answer; only the given observer does.
        ApiClient.getApi().getLuckyAffiches()
                .compose(new SchedulerTransformer<CarouselResult>())
                .subscribe(observer);
    }

    @SuppressWarnings("unchecked")
    public void loadTasks() {
        ApiClient.getApi().getTaskList()
                .compose(new SchedulerTransformer<TaskListResult>())
                .subscribe(new DefaultObserver<TaskListResult>() {
                    @Override
                    public void onSuccess(TaskListResult result) {
                        taskList = result.taskList;
                        // A null list counts as size 0, but taskList itself stays null, so
                        // getTaskList returns null rather than an empty list.
                        int size = taskList == null ? 0 : taskList.size();
                        for (LotteryControllerListener l : all()) {
                            l.onTaskListLoaded(size, result);
                        }
                    }
                });
    }

    /**
     * The tasks of the last load; null before.
     */
    public List<TaskBean> getTaskList() {
        return taskList;
    }
}
