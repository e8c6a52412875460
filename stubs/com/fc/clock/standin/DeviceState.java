/*
 * Part of BackendStandIn, the loopback stand-in for the app's servers (which can't be had): what
 * the stand-in remembers about one device, in memory only. Coins, cash (cents), today's coins, the
 * reward orders granted to the device and whether they were obtained and doubled, the tasks and
 * their progress, check-in, pendant, red pocket, lottery, idiom, step and egg states, and the
 * exchange and withdraw records.
 */
package com.fc.clock.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class DeviceState {

    /** A reward order: granted by one endpoint, credited by task_reward_obtain, again by task_reward_double. */
    static class Reward {
        final String oid;
        final String taskId;
        final int amount;
        final boolean cash;
        boolean obtained;
        boolean doubled;

        Reward(String oid, String taskId, int amount, boolean cash) {
            this.oid = oid;
            this.taskId = taskId;
            this.amount = amount;
            this.cash = cash;
        }
    }

    /** A task of the wallet list with its progress. */
    static class Task {
        final int id;
        final String type;
        final String name;
        final String desc;
        final int countLimit;
        final int minAmount;
        final int maxAmount;
        int process;

        Task(int id, String type, String name, String desc, int countLimit, int minAmount, int maxAmount) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.desc = desc;
            this.countLimit = countLimit;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
        }
    }

    final String deviceId;
    final String openUid;
    final Random random;

    int balance;
    int cash;
    int todayCoins;
    LocalDate today = LocalDate.now();
    private int nextOid;

    final Map<String, Reward> rewardsByOid = new HashMap<>();
    final Map<String, Reward> rewardsByTask = new HashMap<>();
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    /** Once-a-day rewards taken today (src values), and once-ever ones. */
    final Set<String> takenToday = new HashSet<>();
    final Set<String> takenEver = new HashSet<>();
    final Set<String> remindTimes = new HashSet<>();

    // check-in
    int signDays;
    LocalDate lastSign;
    Reward signReward;

    // pendant and red pocket countdowns (ms since epoch when ready)
    long pendantReadyAt;
    int pendantClaims;
    long countDownReadyAt;

    // lottery
    int drawsLeft;
    int drawProgress;
    final Set<Integer> boxesOpened = new HashSet<>();

    // idiom
    int idiomAnswers;
    int idiomCorrect;
    int idiomCoins;
    final Set<Integer> idiomExtraTaken = new HashSet<>();

    // steps and eggs
    int steps;
    boolean stepRewardTaken;
    int bubbleCoinsToday;
    final Map<Integer, Long> eggReadyAt = new HashMap<>();

    // login
    String openId;
    String userToken;

    final List<String[]> incomeRecords = new ArrayList<>();
    final List<String[]> withdrawRecords = new ArrayList<>();

    DeviceState(String deviceId) {
        this.deviceId = deviceId;
        this.openUid = "uid-" + deviceId;
        this.random = new Random(deviceId.hashCode());
        tasks.put(1, new Task(1, "VIDEO_PROCESS_TASK", "看视频赚金币", "每看完一个视频奖励金币", 5, 50, 100));
        tasks.put(2, new Task(2, "CPD_DOWNLOAD_TASK", "下载试玩", "下载并打开应用奖励金币", 3, 100, 300));
        tasks.put(3, new Task(3, "SYNC_PACE", "同步步数", "同步今日步数领金币", 1, 10, 200));
        tasks.put(4, new Task(4, "H5_COIN", "阅读赚金币", "浏览页面领金币", 1, 20, 50));
        tasks.put(5, new Task(5, "H5_ALIPAY", "支付宝红包", "浏览页面领红包", 1, 20, 50));
        tasks.put(6, new Task(6, "H5_DAILY_RED_PACKAGE", "每日红包", "每天领一次红包", 1, 20, 50));
        tasks.put(7, new Task(7, "H5_RED_PACKAGE", "红包任务", "浏览页面领红包", 1, 20, 50));
        newDay();
    }

    /** Resets what counts per day when the date has changed since the last request. */
    void rollDay() {
        LocalDate now = LocalDate.now();
        if (!now.equals(today)) {
            today = now;
            newDay();
        }
    }

    private void newDay() {
        todayCoins = 0;
        takenToday.clear();
        drawsLeft = 10;
        drawProgress = 0;
        boxesOpened.clear();
        idiomAnswers = 0;
        idiomCorrect = 0;
        idiomCoins = 0;
        idiomExtraTaken.clear();
        steps = 0;
        stepRewardTaken = false;
        bubbleCoinsToday = 0;
        for (Task task : tasks.values()) {
            task.process = 0;
        }
    }

    Reward grant(String taskId, int amount, boolean cash) {
        nextOid++;
        Reward reward = new Reward("oid-" + deviceId + "-" + nextOid, taskId, amount, cash);
        rewardsByOid.put(reward.oid, reward);
        if (taskId != null) {
            rewardsByTask.put(taskId, reward);
        }
        return reward;
    }

    String newTaskId(String kind) {
        return kind + "-" + deviceId + "-" + (nextOid + 1);
    }

    Reward find(String oid, String taskId) {
        if (oid != null && rewardsByOid.containsKey(oid)) {
            return rewardsByOid.get(oid);
        }
        return taskId == null ? null : rewardsByTask.get(taskId);
    }

    /** Credits a reward once; returns the coins added (0 for cash or when nothing was due). */
    int obtain(Reward reward) {
        if (reward == null || reward.obtained) {
            return 0;
        }
        reward.obtained = true;
        return credit(reward);
    }

    /** Credits an obtained reward a second time, once. */
    int doubleReward(Reward reward) {
        if (reward == null || !reward.obtained || reward.doubled) {
            return 0;
        }
        reward.doubled = true;
        return credit(reward);
    }

    private int credit(Reward reward) {
        if (reward.cash) {
            cash += reward.amount;
            return 0;
        }
        balance += reward.amount;
        todayCoins += reward.amount;
        return reward.amount;
    }
}
