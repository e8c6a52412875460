/*
 * Part of BackendStandIn, the loopback stand-in for the app's servers: a plain stand-in for the
 * almanac service behind the lingji endpoint. It answers every field the day page reads, derived
 * from the date asked for: the sexagenary cycle of the day (exact, from the day number), of the
 * year, month and first hour (by the Gregorian date, not the solar terms), the clash and its
 * direction, and lists of the day's good and bad activities picked by the day's cycle. It does no
 * lunar calendar: lunar month and day are given by the cycle position.
 */
package com.fc.clock.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class Almanac {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String[] SHA = {"南", "东", "北", "西"};
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] ACTIVITIES = {"祭祀", "出行", "嫁娶", "开市", "交易", "入宅", "移徙", "动土",
            "安床", "纳财", "会友", "求医", "修造", "栽种", "理发", "沐浴"};
    private static final String[] TWELVE = {"建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭"};
    private static final String[] ELEMENTS = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火",
            "涧下水", "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水",
            "沙中金", "山下火", "平地木", "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金",
            "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    private static final String[] MANSIONS = {"角", "亢", "氐", "房", "心", "尾", "箕", "斗", "牛", "女", "虚",
            "危", "室", "壁", "奎", "娄", "胃", "昴", "毕", "觜", "参", "井", "鬼", "柳", "星", "张", "翼", "轸"};
    private static final String[] DIRECTIONS = {"正东", "东南", "正南", "西南", "正西", "西北", "正北", "东北"};
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八",
            "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月",
            "八月", "九月", "十月", "冬月", "腊月"};

    static JsonObject day(LocalDate date) {
        long jdn = date.toEpochDay() + 2440588;
        int dayCycle = (int) ((jdn + 49) % 60);
        int yearCycle = Math.floorMod(date.getYear() - 4, 60);
        int monthBranch = (date.getMonthValue() + 1) % 12;
        int monthStem = ((yearCycle % 10) % 5 * 2 + 2 + (date.getMonthValue() + 9) % 12) % 10;
        int hourStem = (dayCycle % 10) % 5 * 2;
        int dayBranch = dayCycle % 12;

        JsonObject day = new JsonObject();
        day.addProperty("year", String.valueOf(date.getYear()));
        day.addProperty("month", String.valueOf(date.getMonthValue()));
        day.addProperty("day", String.valueOf(date.getDayOfMonth()));
        day.addProperty("d", String.valueOf(date.getDayOfMonth()));
        day.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
        day.addProperty("week_en", date.getDayOfWeek().name());
        day.addProperty("month_en", date.getMonth().name());
        day.addProperty("lunar_m", LUNAR_MONTHS[Math.floorMod(monthBranch - 2, 12)]);
        day.addProperty("lunar_d", LUNAR_DAYS[dayCycle % 30]);
        day.addProperty("lunar", cycle(yearCycle) + "年 " + cycle(monthStem, monthBranch) + "月 " + cycle(dayCycle) + "日");
        day.addProperty("wu_xing", ELEMENTS[dayCycle / 2]);
        day.addProperty("er_shi_ba_xing_xiu", MANSIONS[(int) (jdn % 28)] + "宿");
        // 黄道 or 黑道 here alternates with the parity of the day's cycle index; a traditional almanac
        // takes it from the twelve day-gods, set by month and day branch, and those do not simply
        // alternate.
        day.addProperty("zrxs", (dayCycle % 2 == 0 ? "黄道" : "黑道"));
        day.addProperty("shi_er", TWELVE[Math.floorMod(dayBranch - monthBranch, 12)] + "日");
        day.addProperty("ts", "占门" + DIRECTIONS[dayCycle % 8].substring(1) + "外");
        // Work and weekend follow the weekday alone, and is_holiday is always 0, so public
        // holidays and the working weekends set by the official calendar never show.
        day.addProperty("is_weekend", date.getDayOfWeek().getValue() >= 6 ? "1" : "0");
        day.addProperty("is_work", date.getDayOfWeek().getValue() >= 6 ? "0" : "1");
        day.addProperty("is_holiday", "0");

        JsonObject gods = new JsonObject();
        gods.addProperty("xi_shen", DIRECTIONS[dayCycle % 8]);
        gods.addProperty("cai_shen", DIRECTIONS[(dayCycle + 2) % 8]);
        gods.addProperty("gui_shen", DIRECTIONS[(dayCycle + 4) % 8]);
        gods.addProperty("shen_men", DIRECTIONS[(dayCycle + 6) % 8]);
        day.add("ji_shen_fang_wei", gods);
        JsonObject terms = new JsonObject();
        // Both solar-term names are always empty, whatever the date, where an almanac names the
        // current and the next term.
        terms.addProperty("current", "");
        terms.addProperty("next", "");
        day.add("terms", terms);

        JsonArray yi = new JsonArray();
        JsonArray ji = new JsonArray();
        for (int i = 0; i < 4; i++) {
            yi.add(ACTIVITIES[(dayCycle + i * 3) % ACTIVITIES.length]);
            ji.add(ACTIVITIES[(dayCycle + i * 3 + 1) % ACTIVITIES.length]);
        }
        day.add("yi", yi);
        day.add("ji", ji);

        JsonArray pengZu = new JsonArray();
        pengZu.add(STEMS.charAt(dayCycle % 10) + "不" + ACTIVITIES[dayCycle % 10]);
        pengZu.add(BRANCHES.charAt(dayBranch) + "不" + ACTIVITIES[6 + dayBranch % 10]);
        day.add("peng_zu_bai_ji", pengZu);

        JsonArray clash = new JsonArray();
        clash.add(String.valueOf(ZODIAC.charAt(dayBranch)));
        clash.add(String.valueOf(ZODIAC.charAt((dayBranch + 6) % 12)));
        clash.add("煞");
        clash.add(SHA[dayBranch % 4]);
        day.add("cs", clash);

        JsonArray pillars = new JsonArray();
        pillars.add(cycle(yearCycle) + "年");
        pillars.add(cycle(monthStem, monthBranch) + "月");
        pillars.add(cycle(dayCycle) + "日");
        pillars.add(cycle(hourStem, 0) + "时");
        day.add("bz", pillars);

        JsonArray hours = new JsonArray();
        for (int h = 0; h < 12; h++) {
            JsonObject hour = new JsonObject();
            hour.addProperty("name", BRANCHES.charAt(h) + "时");
            hour.addProperty("type", (dayCycle + h) % 3 == 0 ? 0 : 1);
            hours.add(hour);
        }
        day.add("scjx", hours);
        return day;
    }

    private static String cycle(int index) {
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
    }

    private static String cycle(int stem, int branch) {
        return "" + STEMS.charAt(stem % 10) + BRANCHES.charAt(branch % 12);
    }
}
