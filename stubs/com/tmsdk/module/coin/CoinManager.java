// Stand-in for Tencent TMSDK (com.tmsdk, not served by any registry): no network; coin tasks live in memory, the ad manager hands back one local ad.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each account's tasks and coins in memory. A new account gets one open task of type 104
 * (watch a video); submitting an open task marks it done and adds its coins. Calls return 0.
 */
public class CoinManager {

    private final Map<String, ArrayList<CoinTaskType>> tasks = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();

    private ArrayList<CoinTaskType> tasksOf(CoinRequestInfo info) {
        ArrayList<CoinTaskType> types = tasks.get(info.accountId);
        if (types == null) {
            CoinTask task = new CoinTask();
            task.task_type = 104;
            task.task_status = 1;
            task.coin_num = 10;
            CoinTaskType type = new CoinTaskType();
            type.task_type = 104;
            type.coinTasks.add(task);
            types = new ArrayList<>();
            types.add(type);
            tasks.put(info.accountId, types);
        }
        return types;
    }

    /** Fills retTasks with the account's task types, all of them when taskTypes is null. */
    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, Coin retCoin,
                                     ArrayList<CoinTaskType> retTasks) {
        for (CoinTaskType type : tasksOf(info)) {
            if (taskTypes == null || taskTypes.contains(type.task_type)) {
                retTasks.add(type);
            }
        }
        retCoin.totalCoin = coins.containsKey(info.accountId) ? coins.get(info.accountId) : 0;
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> submitTasks, Coin retCoin,
                                            ArrayList<SubmitResultItem> retItems) {
        int total = coins.containsKey(info.accountId) ? coins.get(info.accountId) : 0;
        for (CoinTaskType type : tasksOf(info)) {
            for (CoinTask task : type.coinTasks) {
                if (task.task_status == 1 && submitTasks.contains(task)) {
                    task.task_status = 2;
                    total += task.coin_num;
                    SubmitResultItem item = new SubmitResultItem();
                    item.task_type = task.task_type;
                    item.coin_num = task.coin_num;
                    retItems.add(item);
                }
            }
        }
        coins.put(info.accountId, total);
        retCoin.totalCoin = total;
        return 0;
    }
}
