/*
 * BackendStandIn: a stand-in for the app's servers (the hosts in the BASE_URL constants of
 * api/service/*), which can't be had. It is not the product's server: a small HTTP server on the
 * JDK's com.sun.net.httpserver, on 127.0.0.1 only, that answers every path the program calls
 * (POST common?src=..., and the ad material GET) with the JSON keys the app's result classes read,
 * and the withdraw page that the app opens (h5/withdraw, with h5/withdraw/apply behind it), and
 * plain placeholder pictures for the config's QR code and lottery wheel (h5/qr, h5/turntable: the
 * bytes of qr.png and turntable.png beside this class).
 * It keeps each device's state in memory (by the Device-Id header the app's ApiClient sends), so
 * that answers follow from the requests: coins and cash, today's coins, reward orders granted,
 * obtained and doubled, tasks and progress, check-in, pendant and red pocket countdowns, lottery,
 * idioms, exchange, withdraw and their records, steps, eggs, login and devices. The face
 * endpoints stand in plainly (see Faces).
 *
 * Start: java -cp <classes>:<gson> com.fc.clock.standin.BackendStandIn [port]  (0 or none = any free
 * port); it prints its URL. Point the app at it with -Dclock.api.baseUrl=<that URL>. Tests call
 * BackendStandIn.start(0) and url().
 */
package com.fc.clock.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BackendStandIn {

    /** Coins per yuan. */
    static final int EXCHANGE_RATE = 10000;
    static final float[] CASH_TIERS = {1, 5, 10, 20, 50};
    static final long PENDANT_INTERVAL = 10 * 60 * 1000L;
    static final long COUNTDOWN_INTERVAL = 5 * 60 * 1000L;
    static final long EGG_INTERVAL = 30 * 60 * 1000L;
    static final int[] BOX_NEEDS = {5, 30, 60, 100};
    static final int[] BOX_COINS = {50, 100, 200, 500};
    static final int[] IDIOM_NEEDS = {5, 10, 20, 30};
    static final int[] IDIOM_COINS = {50, 100, 200, 300};
    static final int IDIOM_MAX = 100;
    /**
     * The turntable's eight sections; coins 0 = a gift that is not coins. A draw's position is
     * the index in prize_list, which the app reads as is but never as 0 (0 shows as 1), so the
     * section at index 0 is one that is never drawn.
     */
    static final String[] PRIZE_NAMES = {"手机", "10金币", "20金币", "50金币", "神秘礼物", "100金币", "200金币", "500金币"};
    static final String[] PRIZE_TYPES = {"LUCKY_PHONE", "LUCKY_COIN", "LUCKY_COIN", "LUCKY_COIN", "LUCKY_GIFT",
            "LUCKY_COIN", "LUCKY_COIN", "LUCKY_COIN"};
    static final int[] PRIZE_COINS = {0, 10, 20, 50, 0, 100, 200, 500};
    static final int[] PRIZE_WEIGHTS = {0, 30, 25, 20, 10, 8, 5, 2};
    /** The reward endpoint of each H5 reading task -> the task's type. */
    static final Map<String, String> H5_TASKS = new HashMap<>();

    static {
        H5_TASKS.put("daily_coin_get", "H5_COIN");
        H5_TASKS.put("daily_alipay_get", "H5_ALIPAY");
        H5_TASKS.put("daily_red_package", "H5_DAILY_RED_PACKAGE");
        H5_TASKS.put("red_package_get", "H5_RED_PACKAGE");
    }

    private final HttpServer server;
    /**
     * Kept only in memory: stopping or restarting the server loses every balance, task and login.
     */
    private final Map<String, DeviceState> devices = new HashMap<>();
    /** WeChat open id -> device the account is bound to. */
    private final Map<String, String> accountDevice = new HashMap<>();
    /** c_token of a login in progress -> {open id, device id}. */
    private final Map<String, String[]> pendingLogins = new HashMap<>();
    private final LinkedList<String> affiches = new LinkedList<>();
    private final List<String> stats = new ArrayList<>();
    /** How far the servers' clock is ahead of this machine's (see passTime). */
    private volatile long clockAhead;
    /** The version that upgrade offers (see publishVersion); none until one is published. */
    private JsonObject publishedVersion = new JsonObject();

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1 (port 0 = any free port). */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(standIn.url());
    }

    /** Base URL to give the app (clock.api.baseUrl), with a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds coins earned on earlier days to the balance of the account signed in with this user
     * token, as the backend holds them. Lets a test start from an account with a balance that one
     * day's tasks can't reach. False when no device is signed in with the token.
     */
    public synchronized boolean credit(String userToken, int coins) {
        DeviceState d = signedIn(userToken);
        if (d != null) {
            d.balance += coins;
        }
        return d != null;
    }

    /** The device where the account with this user token is signed in, or null. */
    private DeviceState signedIn(String userToken) {
        for (DeviceState d : devices.values()) {
            if (userToken != null && userToken.equals(d.userToken)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Moves the servers' clock on by the given time, as it moves on while a device waits: a test
     * that moves the device's clock on moves this one too, and the countdowns end on both sides.
     */
    public void passTime(long millis) {
        clockAhead += millis;
    }

    /**
     * Publishes a version of the app, as its makers do when a build is out: upgrade answers with
     * it from then on.
     */
    public synchronized void publishVersion(int versionCode, String versionName, String detail,
            String downloadUrl, boolean force) {
        publishedVersion = new JsonObject();
        publishedVersion.addProperty("upgrade_type", force ? 1 : 0);
        publishedVersion.addProperty("tar_version_code", versionCode);
        publishedVersion.addProperty("tar_version_name", versionName);
        publishedVersion.addProperty("upgrade_detail", detail);
        publishedVersion.addProperty("download_url", downloadUrl);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            JsonObject request = parse(body);
            String deviceId = exchange.getRequestHeaders().getFirst("Device-Id");
            JsonElement answer;
            if (path.endsWith("/adMaterialApi/getAdMaterial")) {
                JsonObject ad = new JsonObject();
                ad.addProperty("ad_position_id", query.get("adPositionId"));
                // The material list is always empty, so no ad content is ever served; only the
                // asked position id is echoed.
                ad.add("materials", new JsonArray());
                answer = ad;
            } else if (path.endsWith("/h5/withdraw")) {
                send(exchange, 200, "text/html; charset=utf-8", WITHDRAW_PAGE);
                return;
            } else if (path.endsWith("/h5/withdraw/apply")) {
                synchronized (this) {
                    answer = withdraw(exchange.getRequestHeaders().getFirst("Access-Token"), request);
                }
            } else if (path.endsWith("/h5/qr") || path.endsWith("/h5/turntable")) {
                try (InputStream in = BackendStandIn.class.getResourceAsStream(
                        path.substring(path.lastIndexOf('/') + 1) + ".png")) {
                    send(exchange, 200, "image/png", in.readAllBytes());
                }
                return;
            } else if (path.endsWith("/h5/read")) {
                // One fixed placeholder page answers every reading type; opening it grants
                // nothing, and coins come only from the src endpoints.
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><head><title>阅读</title></head><body><p>Reading page (stand-in)</p></body></html>");
                return;
            } else if (path.endsWith("/common") && query.containsKey("src")) {
                synchronized (this) {
                    // Requests without a Device-Id header all share the one device named default.
                    answer = answer(query.get("src"), request, deviceId == null ? "default" : deviceId);
                }
            } else {
                answer = null;
            }
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"code\":404}");
                return;
            }
            if (answer.isJsonObject() && !answer.getAsJsonObject().has("code")) {
                answer.getAsJsonObject().addProperty("code", 0);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString());
        } catch (RuntimeException e) {
            // Any runtime failure inside a handler, such as a missing picture resource, answers
            // 500 with a body of code 500 instead of a result.
            send(exchange, 500, "application/json", "{\"code\":500}");
        }
    }

    /**
     * The withdraw page: it asks the app (the FunClock bridge) for the user's token, and a tap on
     * an amount asks h5/withdraw/apply to pay it out of the cash balance.
     */
    static final String WITHDRAW_PAGE = "<html><body><h3>提现</h3>"
            + "<button onclick=\"withdraw(1)\">1元</button> <button onclick=\"withdraw(5)\">5元</button> "
            + "<button onclick=\"FunClock.actionFromJs('MAKE_MORE_MONEY','')\">赚更多</button>"
            + "<p id=\"msg\"></p><script>"
            + "function withdraw(amount){var x=new XMLHttpRequest();x.open('POST','withdraw/apply');"
            + "x.setRequestHeader('App-Key',FunClock.actionFromJs('GET_APP_KEY',''));"
            + "x.setRequestHeader('Access-Token',FunClock.actionFromJs('GET_ACCESS_TOKEN',''));"
            + "x.onload=function(){document.getElementById('msg').textContent=JSON.parse(x.responseText).message;};"
            + "x.send(JSON.stringify({amount:amount}));}"
            + "</script></body></html>";

    /** Pays a cash-out tier (yuan) out of the cash balance of the account with this token. */
    private JsonObject withdraw(String userToken, JsonObject request) {
        DeviceState d = signedIn(userToken);
        int yuan = integer(request, "amount");
        JsonObject o = new JsonObject();
        if (d == null) {
            o.addProperty("code", 401);
            o.addProperty("message", "请先登录");
            return o;
        }
        boolean tier = false;
        for (float t : CASH_TIERS) {
            tier |= t == yuan;
        }
        // Only the Access-Token picks the account; the App-Key header the page sends is never
        // read. Cash is in cents, so 1 yuan needs a cash balance of at least 100.
        if (!tier || d.cash < yuan * 100) {
            o.addProperty("code", 1);
            o.addProperty("message", tier ? "余额不足" : "金额不对");
        } else {
            d.cash -= yuan * 100;
            // No money is moved anywhere: the cash balance in memory drops and a record is added,
            // with the same title every time.
            d.withdrawRecords.add(0, new String[]{"提现到微信",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")),
                    String.valueOf(yuan)});
            o.addProperty("message", "提现成功");
        }
        o.addProperty("cash_balance", d.cash);
        return o;
    }

    private DeviceState device(String deviceId) {
        DeviceState device = devices.get(deviceId);
        if (device == null) {
            device = new DeviceState(deviceId);
            devices.put(deviceId, device);
        }
        device.rollDay();
        return device;
    }

    JsonObject answer(String src, JsonObject request, String deviceId) {
        DeviceState d = device(deviceId);
        long now = System.currentTimeMillis() + clockAhead;
        switch (src) {
            // ---- coins (TradeService)
            case "balance":
                return balance(d);
            case "task_reward_obtain":
            case "task_reward_double": {
                DeviceState.Reward reward = d.find(string(request, "reward_oid"), string(request, "task_id"));
                int increase = "task_reward_obtain".equals(src) ? d.obtain(reward) : d.doubleReward(reward);
                JsonObject o = balance(d);
                o.addProperty("increase", increase);
                return o;
            }
            case "reward_status": {
                DeviceState.Reward reward = d.find(string(request, "reward_oid"), null);
                JsonObject o = new JsonObject();
                o.addProperty("is_reward_obtained", reward != null && reward.obtained ? 1 : 0);
                o.addProperty("is_reward_doubled", reward != null && reward.doubled ? 1 : 0);
                return o;
            }
            case "convertable_amount": {
                int coins = d.balance / 100 * 100;
                JsonObject o = new JsonObject();
                o.addProperty("convert_coin", coins);
                o.addProperty("convert_cash", coins * 100 / EXCHANGE_RATE);
                return o;
            }
            case "convert_cash": {
                int coins = d.balance / 100 * 100;
                int cents = coins * 100 / EXCHANGE_RATE;
                if (cents > 0) {
                    d.balance -= coins;
                    d.cash += cents;
                    d.incomeRecords.add(0, new String[]{
                            LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")),
                            String.valueOf(cents)});
                }
                return balance(d);
            }
            case "pace_commit": {
                d.steps = Math.max(d.steps, integer(request, "step_count"));
                d.tasks.get(3).process = d.tasks.get(3).countLimit;
                JsonObject o = new JsonObject();
                o.addProperty("commit_date", now);
                return o;
            }
            case "pace_reward": {
                int coins = Math.max(0, Math.min(integer(request, "coin_count"), 100));
                JsonObject o = new JsonObject();
                if (coins > 0 && d.bubbleCoinsToday + coins <= 1000) {
                    d.bubbleCoinsToday += coins;
                    o.addProperty("reward_oid", d.grant(null, coins, false).oid);
                    o.addProperty("reward_amount", coins);
                } else {
                    o.addProperty("reward_oid", "");
                    o.addProperty("reward_amount", 0);
                }
                return o;
            }
            // ---- steps, eggs, alarm coins
            case "pace_sync_reward": {
                JsonObject o = balance(d);
                int coins = Math.min(200, d.steps / 100);
                if (!d.stepRewardTaken && coins > 0) {
                    d.stepRewardTaken = true;
                    o.addProperty("reward_oid", d.grant(null, coins, false).oid);
                    o.addProperty("coin", coins);
                } else {
                    o.addProperty("reward_oid", "");
                    o.addProperty("coin", 0);
                }
                return o;
            }
            case "egg_reward": {
                int egg = integer(request, "egg_id");
                long readyAt = d.eggReadyAt.containsKey(egg) ? d.eggReadyAt.get(egg) : 0;
                JsonObject o = new JsonObject();
                if (now >= readyAt) {
                    int coins = 10 + 5 * Math.floorMod(egg, 5);
                    d.eggReadyAt.put(egg, now + EGG_INTERVAL);
                    o.addProperty("reward_oid", d.grant(null, coins, false).oid);
                    o.addProperty("reward_amount", coins);
                    o.addProperty("next_reward_time_dis", EGG_INTERVAL);
                } else {
                    o.addProperty("reward_amount", 0);
                    o.addProperty("next_reward_time_dis", readyAt - now);
                }
                o.addProperty("balance", d.balance);
                return o;
            }
            case "clock_remind": {
                String time = string(request, "remind_time");
                JsonObject o = new JsonObject();
                if (time != null && d.remindTimes.add(time)) {
                    o.addProperty("reward_oid", d.grant(null, 20, false).oid);
                    o.addProperty("reward_amount", 20);
                }
                return o;
            }
            // ---- once-a-day / once-ever plain rewards
            case "yunshi":
            case "daily_red_package":
            case "red_package_get":
            case "daily_alipay_get":
            case "daily_coin_get": {
                // an H5 reading task's reward: once a day, and its task in the list is then done
                JsonObject o = once(d, src, d.takenToday, 50);
                for (DeviceState.Task task : d.tasks.values()) {
                    if (o.has("reward_oid") && task.type.equals(H5_TASKS.get(src))) {
                        task.process = task.countLimit;
                    }
                }
                return o;
            }
            case "access_task_reward":
            case "sign_remind_reward":
                return once(d, src, d.takenToday, "yunshi".equals(src) ? 30 : 50);
            case "clock_first_set":
                return once(d, src, d.takenEver, 100);
            case "fresher_welfare_get": {
                JsonObject o = new JsonObject();
                if (d.takenEver.add(src)) {
                    o.addProperty("reward_oid", d.grant(null, 100, false).oid);
                    o.addProperty("reward_amount", "100");
                }
                o.addProperty("balance", String.valueOf(d.balance));
                return o;
            }
            case "friend_invite_reward":
            case "moments_share_reward": {
                JsonObject o = new JsonObject();
                if (d.takenToday.add(src)) {
                    d.obtain(d.grant(null, 100, false));
                    o.addProperty("reward_amount", 100);
                    o.addProperty("reward_message", "分享成功，奖励100金币");
                } else {
                    o.addProperty("reward_amount", 0);
                    o.addProperty("reward_message", "今天已经领过了");
                }
                return o;
            }
            case "coin_gap_amount": {
                JsonObject o = new JsonObject();
                o.addProperty("gap_amount", nextTierGap(d));
                return o;
            }
            // ---- cash tiers and records
            case "cashlist": {
                JsonArray amounts = new JsonArray();
                for (int i = 0; i < CASH_TIERS.length; i++) {
                    JsonObject tier = new JsonObject();
                    tier.addProperty("amount", CASH_TIERS[i]);
                    tier.addProperty("value", CASH_TIERS[i]);
                    tier.addProperty("label", i == 0 ? "新人专享" : "");
                    amounts.add(tier);
                }
                JsonObject o = new JsonObject();
                o.add("amounts", amounts);
                return o;
            }
            case "convert_cash_his": {
                JsonArray records = new JsonArray();
                for (String[] r : d.incomeRecords) {
                    JsonObject record = new JsonObject();
                    record.addProperty("time", r[0]);
                    record.addProperty("amount", Integer.parseInt(r[1]));
                    records.add(record);
                }
                JsonObject o = new JsonObject();
                o.add("records", records);
                return o;
            }
            case "draw_cash_his": {
                // Withdrawals are made on the withdraw page (h5/withdraw/apply).
                JsonArray records = new JsonArray();
                for (String[] r : d.withdrawRecords) {
                    JsonObject record = new JsonObject();
                    record.addProperty("title", r[0]);
                    record.addProperty("time", r[1]);
                    record.addProperty("amount", r[2]);
                    records.add(record);
                }
                JsonObject o = new JsonObject();
                o.add("records", records);
                return o;
            }
            // ---- tasks
            case "task_list":
                return taskList(d, url());
            case "process_task_complete": {
                DeviceState.Task task = d.tasks.get(integer(request, "task_id"));
                JsonObject o = new JsonObject();
                if (task != null) {
                    if (task.process < task.countLimit) {
                        task.process++;
                        int coins = task.minAmount + d.random.nextInt(task.maxAmount - task.minAmount + 1);
                        o.addProperty("reward_oid", d.grant(null, coins, false).oid);
                        o.addProperty("reward_amount", coins);
                    }
                    o.addProperty("count_limit", task.countLimit);
                    o.addProperty("task_process", task.process);
                }
                return o;
            }
            // ---- check-in
            case "daily_task":
                return dailyTask(d, now);
            case "daily_task_reward": {
                JsonObject o = new JsonObject();
                if (!d.today.equals(d.lastSign)) {
                    d.signDays = d.lastSign != null && d.lastSign.plusDays(1).equals(d.today) ? d.signDays + 1 : 1;
                    d.lastSign = d.today;
                    // coins each day, more the longer the run; each 7th day in a row 1 yuan in cash
                    boolean cash = d.signDays % 7 == 0;
                    int amount = cash ? 100 : 20 + 10 * Math.min(d.signDays, 7);
                    DeviceState.Reward reward = d.grant(null, amount, cash);
                    d.signReward = reward;
                    o.addProperty("reward_oid", reward.oid);
                    o.addProperty("reward_type", cash ? "CASH" : "COIN");
                    o.addProperty("show_amount", amount);
                    o.addProperty("doubling_allowed", cash ? 0 : 1);
                    o.addProperty("video_oid", reward.oid);
                } else {
                    o.addProperty("show_amount", 0);
                    o.addProperty("doubling_allowed", 0);
                }
                return o;
            }
            // ---- pendant and red pocket
            case "pendant_status": {
                JsonObject o = new JsonObject();
                boolean ready = now >= d.pendantReadyAt;
                o.addProperty("state", ready ? 1 : 0);
                o.addProperty("count_down", ready ? 0 : d.pendantReadyAt - now);
                o.addProperty("reward", pendantCoins(d));
                o.addProperty("pendant_type", d.pendantClaims == 0 ? 1 : 0);
                return o;
            }
            case "pendant_reward": {
                JsonObject o = new JsonObject();
                if (now >= d.pendantReadyAt) {
                    int coins = pendantCoins(d);
                    d.pendantClaims++;
                    d.pendantReadyAt = now + PENDANT_INTERVAL;
                    o.addProperty("reward_id", d.grant(null, coins, false).oid);
                    o.addProperty("coins", coins);
                    o.addProperty("next_amount", Math.max(0, nextTierGap(d) - coins));
                } else {
                    o.addProperty("coins", 0);
                    o.addProperty("next_amount", nextTierGap(d));
                }
                return o;
            }
            case "countdown_reward": {
                JsonObject o = new JsonObject();
                if (now >= d.countDownReadyAt) {
                    d.countDownReadyAt = now + COUNTDOWN_INTERVAL;
                    int coins = 20 + d.random.nextInt(31);
                    String taskId = d.newTaskId("countdown");
                    d.grant(taskId, coins, false);
                    o.addProperty("reward_message", "红包到账");
                    o.addProperty("task_id", taskId);
                    o.addProperty("coin", coins);
                } else {
                    o.addProperty("reward_message", "红包倒计时中，还剩" + (d.countDownReadyAt - now) / 1000 + "秒");
                    o.addProperty("coin", 0);
                }
                return o;
            }
            // ---- lottery
            case "prize_list":
                return draws(d, true);
            case "lucky_draw": {
                JsonObject o;
                if (d.drawsLeft > 0) {
                    d.drawsLeft--;
                    d.drawProgress++;
                    int section = pick(d);
                    o = draws(d, false);
                    o.addProperty("position", section);
                    o.addProperty("amount", PRIZE_COINS[section]);
                    if (PRIZE_COINS[section] > 0) {
                        o.addProperty("reward_id", d.grant(null, PRIZE_COINS[section], false).oid);
                        // The notice board lists only coin prizes drawn on this server, newest
                        // first, and keeps the latest ten (see affiche).
                        affiche("用户" + tail(d.deviceId) + "抽中了" + PRIZE_NAMES[section]);
                    }
                } else {
                    o = draws(d, false);
                }
                return o;
            }
            case "lucky_extra": {
                int box = integer(request, "prize_id") - 101;
                JsonObject o;
                if (box >= 0 && box < BOX_NEEDS.length && d.drawProgress >= BOX_NEEDS[box] && d.boxesOpened.add(box)) {
                    o = draws(d, true);
                    o.addProperty("reward_id", d.grant(null, BOX_COINS[box], false).oid);
                    o.addProperty("amount", BOX_COINS[box]);
                } else {
                    o = draws(d, true);
                    o.addProperty("amount", 0);
                }
                return o;
            }
            case "lucky_affiches": {
                JsonArray items = new JsonArray();
                List<String> lines = new ArrayList<>(affiches);
                if (lines.isEmpty()) {
                    // Before any coin prize has been drawn, two fixed lines fill the board.
                    lines.add("每天10次免费抽奖");
                    lines.add("抽奖满5次可开宝箱");
                }
                for (String line : lines) {
                    JsonObject item = new JsonObject();
                    item.addProperty("content", line);
                    items.add(item);
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                return o;
            }
            // ---- idioms
            case "cy": {
                JsonObject o = new JsonObject();
                long day = Long.parseLong(d.today.format(DateTimeFormatter.BASIC_ISO_DATE));
                o.addProperty("date", day);
                o.add("idiom_list", Idioms.puzzles(day, 30));
                return o;
            }
            case "cy_reward_list":
                return idiomCounters(d, true);
            case "cy_dati": {
                JsonObject o;
                if (d.idiomAnswers >= IDIOM_MAX) {
                    o = idiomCounters(d, false);
                    return o;
                }
                d.idiomAnswers++;
                String taskId = null;
                if (integer(request, "is_correct") == 1) {
                    d.idiomCorrect++;
                    int coins = 10 + d.random.nextInt(21);
                    d.idiomCoins += coins;
                    taskId = d.newTaskId("idiom");
                    d.grant(taskId, coins, false);
                }
                o = idiomCounters(d, false);
                o.addProperty("task_id", taskId);
                return o;
            }
            case "cy_ewlq": {
                int need = integer(request, "need_count");
                JsonObject o = new JsonObject();
                for (int i = 0; i < IDIOM_NEEDS.length; i++) {
                    if (IDIOM_NEEDS[i] == need && d.idiomCorrect >= need && d.idiomExtraTaken.add(i)) {
                        String taskId = d.newTaskId("idiom_extra");
                        d.grant(taskId, IDIOM_COINS[i], false);
                        o.addProperty("task_id", taskId);
                    }
                }
                o.add("reward_list", idiomRewards(d, false));
                return o;
            }
            // ---- almanac
            case "lingji": {
                LocalDate date = d.today;
                String asked = string(request, "date");
                if (asked != null) {
                    try {
                        date = LocalDate.parse(asked);
                    } catch (RuntimeException ignored) {
                        // keeps today
                    }
                }
                JsonObject o = new JsonObject();
                o.add("result", Almanac.day(date));
                return o;
            }
            // ---- face
            case "face_detect":
                return Faces.detect(request);
            case "face_old":
                return Faces.old(request);
            case "face_gender":
                return Faces.gender(request);
            case "face_baby":
                return Faces.baby(request);
            case "face_cos_token": {
                JsonObject token = new JsonObject();
                // Made-up credentials: an id from the last four characters of the device id, a key
                // and a session token from the device and the time, and a bucket and region that
                // name no real storage. They expire 30 minutes after issue.
                token.addProperty("tmp_secret_id", "standin-" + tail(d.deviceId));
                token.addProperty("tmp_secret_key", Integer.toHexString((d.deviceId + now).hashCode()));
                token.addProperty("session_token", Long.toHexString(now));
                token.addProperty("expired_time", now / 1000 + 1800);
                token.addProperty("bucket", "standin");
                token.addProperty("region", "loopback");
                JsonObject o = new JsonObject();
                o.add("token", token);
                o.addProperty("login_status", d.openId != null ? 1 : 0);
                return o;
            }
            // ---- login
            case "login_device": {
                // Any non-empty openid is taken as given; nothing here checks it with the login
                // provider.
                String openId = string(request, "openid");
                if (openId == null || openId.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", 1);
                    return o;
                }
                String cToken = "c-" + Integer.toHexString((openId + d.deviceId + now).hashCode());
                pendingLogins.put(cToken, new String[]{openId, d.deviceId});
                JsonObject o = new JsonObject();
                o.addProperty("c_token", cToken);
                o.addProperty("type", "WEIXIN");
                o.add("current_device", deviceBean(d));
                String bound = accountDevice.get(openId);
                if (bound != null && !bound.equals(d.deviceId) && devices.containsKey(bound)) {
                    o.add("old_device", deviceBean(devices.get(bound)));
                }
                return o;
            }
            case "login": {
                String[] pending = pendingLogins.remove(string(request, "c_token"));
                if (pending == null || !pending[1].equals(d.deviceId)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", 1);
                    return o;
                }
                String openId = pending[0];
                String bound = accountDevice.get(openId);
                String kept = string(request, "open_uid");
                if (bound != null && !bound.equals(d.deviceId) && devices.containsKey(bound)) {
                    DeviceState old = devices.get(bound);
                    if (old.openUid.equals(kept)) {
                        // the account keeps the old device's coins and cash on this device
                        d.balance = old.balance;
                        d.cash = old.cash;
                        d.incomeRecords.clear();
                        d.incomeRecords.addAll(old.incomeRecords);
                        d.withdrawRecords.clear();
                        d.withdrawRecords.addAll(old.withdrawRecords);
                    }
                    old.openId = null;
                    old.userToken = null;
                }
                accountDevice.put(openId, d.deviceId);
                d.openId = openId;
                // The token is a hash of account and device, so signing the same account in again
                // on the same device gives the same token.
                d.userToken = "t-" + Integer.toHexString((openId + d.deviceId).hashCode());
                JsonObject o = userInfo(d);
                o.addProperty("token", d.userToken);
                o.addProperty("balance", d.balance);
                o.addProperty("cash_balance", d.cash);
                return o;
            }
            case "logout": {
                if (d.openId != null) {
                    accountDevice.remove(d.openId);
                }
                d.openId = null;
                d.userToken = null;
                return new JsonObject();
            }
            case "user_info":
                return userInfo(d);
            // ---- config and stats
            case "config": {
                JsonObject config = new JsonObject();
                // Every switch is fixed on and every link points back at this server, whatever the
                // device asks.
                config.addProperty("ad_enabled", 1);
                config.addProperty("tt_ad_enabled", 1);
                config.addProperty("withdraw_enabled", 1);
                config.addProperty("h5_withdraw_enabled", 1);
                config.addProperty("third_tab_enabled", 1);
                config.addProperty("exchange_rate", EXCHANGE_RATE);
                config.addProperty("withdraw_url", url() + "h5/withdraw");
                config.addProperty("qr_code_url", url() + "h5/qr");
                config.addProperty("share_url", url() + "h5/share");
                config.addProperty("turntable_image_url", url() + "h5/turntable");
                JsonObject o = new JsonObject();
                o.add("config", config);
                return o;
            }
            case "upgrade":
                return publishedVersion.deepCopy();
            case "action_stat":
            case "user_stat":
                // Statistics are appended to a list that nothing here reads back, and the answer
                // is always empty.
                stats.add(src + " " + request);
                return new JsonObject();
            default:
                return null;
        }
    }

    private static JsonObject balance(DeviceState d) {
        JsonObject o = new JsonObject();
        o.addProperty("balance", d.balance);
        o.addProperty("cash_balance", d.cash);
        o.addProperty("today_coin", d.todayCoins);
        return o;
    }

    private static JsonObject once(DeviceState d, String src, java.util.Set<String> taken, int coins) {
        JsonObject o = new JsonObject();
        if (taken.add(src)) {
            o.addProperty("reward_oid", d.grant(null, coins, false).oid);
            o.addProperty("reward_amount", coins);
        }
        return o;
    }

    private static int nextTierGap(DeviceState d) {
        for (float tier : CASH_TIERS) {
            int coins = (int) (tier * EXCHANGE_RATE);
            if (d.balance < coins) {
                return coins - d.balance;
            }
        }
        return 0;
    }

    private static int pendantCoins(DeviceState d) {
        return d.pendantClaims == 0 ? 100 : 30;
    }

    private static JsonObject taskList(DeviceState d, String base) {
        JsonArray list = new JsonArray();
        for (DeviceState.Task task : d.tasks.values()) {
            JsonObject t = new JsonObject();
            t.addProperty("task_id", task.id);
            t.addProperty("task_type", task.type);
            t.addProperty("task_name", task.name);
            t.addProperty("task_desc", task.desc);
            // No task has an icon.
            t.addProperty("task_icon_url", "");
            // a reading task's intent is the page to read
            t.addProperty("intent", task.type.startsWith("H5_") ? base + "h5/read?type=" + task.type : task.type);
            t.addProperty("count_limit", task.countLimit);
            t.addProperty("task_process", task.process);
            t.addProperty("task_max_amount", task.maxAmount);
            t.addProperty("task_min_amount", task.minAmount);
            t.addProperty("remark", task.process + "/" + task.countLimit);
            t.addProperty("task_button_desc", task.process >= task.countLimit ? "已完成" : "去完成");
            list.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("task_list", list);
        return o;
    }

    private static JsonObject dailyTask(DeviceState d, long now) {
        boolean signed = d.today.equals(d.lastSign);
        JsonObject o = new JsonObject();
        o.addProperty("current_day_num", d.signDays);
        o.addProperty("current_day_status", signed ? 1 : 0);
        o.addProperty("sign_reward_desc", "已连续签到<font color='#FF5A00'>" + d.signDays + "</font>天");
        // today's reward, once taken, may be doubled by a video (coins only, once)
        DeviceState.Reward reward = signed ? d.signReward : null;
        o.addProperty("current_reward_oid", reward == null ? "" : reward.oid);
        o.addProperty("doubling_allowed", reward != null && !reward.cash && !reward.doubled ? 1 : 0);
        long tomorrow = d.today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        o.addProperty("next_sign_time", signed ? tomorrow : now);
        o.addProperty("next_reward_day_num", d.signDays + 1);
        o.addProperty("next_reward_day_dis", signed ? 1 : 0);
        o.add("daily_task_list", new JsonArray());
        return o;
    }

    private JsonObject draws(DeviceState d, boolean withPrizes) {
        JsonObject o = new JsonObject();
        o.addProperty("free_status", d.drawsLeft > 0 ? 1 : 0);
        o.addProperty("remind_count", d.drawsLeft);
        o.addProperty("draw_times", d.drawsLeft);
        o.addProperty("progress", d.drawProgress);
        o.addProperty("end_time",
                d.today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        JsonArray boxes = new JsonArray();
        for (int i = 0; i < BOX_NEEDS.length; i++) {
            JsonObject box = new JsonObject();
            box.addProperty("prize_id", 101 + i);
            box.addProperty("prize_type", "LUCKY_COIN");
            box.addProperty("prize_name", BOX_COINS[i] + "金币");
            box.addProperty("need_draw_count", String.valueOf(BOX_NEEDS[i]));
            box.addProperty("is_get", d.boxesOpened.contains(i) ? 1 : 0);
            box.addProperty("account", BOX_COINS[i]);
            box.addProperty("prize_desc", "抽奖" + BOX_NEEDS[i] + "次可领");
            boxes.add(box);
        }
        o.add("box_prize_list", boxes);
        if (withPrizes) {
            JsonArray prizes = new JsonArray();
            for (int i = 0; i < PRIZE_NAMES.length; i++) {
                JsonObject prize = new JsonObject();
                prize.addProperty("prize_id", i + 1);
                prize.addProperty("prize_type", PRIZE_TYPES[i]);
                prize.addProperty("prize_name", PRIZE_NAMES[i]);
                prize.addProperty("need_draw_count", "0");
                prize.addProperty("is_get", 0);
                prize.addProperty("account", PRIZE_COINS[i]);
                prize.addProperty("prize_desc", PRIZE_NAMES[i]);
                prizes.add(prize);
            }
            o.add("prize_list", prizes);
        }
        return o;
    }

    private static int pick(DeviceState d) {
        int total = 0;
        for (int w : PRIZE_WEIGHTS) {
            total += w;
        }
        int r = d.random.nextInt(total);
        for (int i = 0; i < PRIZE_WEIGHTS.length; i++) {
            r -= PRIZE_WEIGHTS[i];
            if (r < 0) {
                return i;
            }
        }
        return 0;
    }

    private void affiche(String line) {
        affiches.addFirst(line);
        while (affiches.size() > 10) {
            affiches.removeLast();
        }
    }

    private static JsonObject idiomCounters(DeviceState d, boolean withRewards) {
        JsonObject o = new JsonObject();
        o.addProperty("answer_count", d.idiomAnswers);
        o.addProperty("correct_count", d.idiomCorrect);
        o.addProperty("play_count", d.idiomAnswers);
        o.addProperty("remain_count", IDIOM_MAX - d.idiomAnswers);
        o.addProperty("max_count", IDIOM_MAX);
        o.addProperty("reward_count", d.idiomCoins);
        o.addProperty("extra_reward_count", IDIOM_NEEDS.length - d.idiomExtraTaken.size());
        if (withRewards) {
            o.add("reward_list", idiomRewards(d, true));
        }
        return o;
    }

    private static JsonArray idiomRewards(DeviceState d, boolean all) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < IDIOM_NEEDS.length; i++) {
            boolean taken = d.idiomExtraTaken.contains(i);
            if (taken && !all) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("need_count", IDIOM_NEEDS[i]);
            item.addProperty("coin", IDIOM_COINS[i]);
            item.addProperty("status", taken ? 1 : 0);
            item.addProperty("receive_status", taken ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    private static JsonObject deviceBean(DeviceState d) {
        JsonObject o = new JsonObject();
        o.addProperty("balance", d.balance);
        o.addProperty("cash", d.cash);
        o.addProperty("balance_cash", d.balance * 100 / EXCHANGE_RATE);
        o.addProperty("open_uid", d.openUid);
        // A label made from the last four characters of the device id, not a handset model name.
        o.addProperty("phone_model", "device " + tail(d.deviceId));
        return o;
    }

    private static JsonObject userInfo(DeviceState d) {
        JsonObject o = new JsonObject();
        if (d.openId != null) {
            // No profile is fetched: the nickname is made from the last four characters of the
            // open id, and the avatar is empty.
            o.addProperty("nickname", "微信用户" + tail(d.openId));
            o.addProperty("avatar_url", "");
            o.addProperty("login_type", "WEIXIN");
        }
        return o;
    }

    private static String tail(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException notANumber) {
            return 0;
        }
    }

    private static JsonObject parse(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = new JsonParser().parse(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
