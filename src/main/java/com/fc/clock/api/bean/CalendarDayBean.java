/*
 * Holds one calendar day as parsed by Gson from a JSON object, with each field bound to its JSON
 * key by @SerializedName rather than by its Java name. Scalar values arrive as strings, including
 * the is_holiday, is_work and is_weekend flags, while list keys map to List fields and three
 * nested objects map to the static nested bean classes. Plain getters and setters expose the
 * fields; getYiString, getJiString and getPengZuBaiJiString also flatten their lists into one
 * display string. The class and each nested bean implement Serializable, so a whole day can be
 * passed or stored as one object graph.
 */
package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills the private fields by reflection, so the setters are not needed for parsing; the key
 * strings in the annotations, not the field names, must match the JSON.
 */
public class CalendarDayBean implements Serializable {

    @SerializedName("lunar")
    private String lunar;
    @SerializedName("er_shi_ba_xing_xiu")
    private String erShiBaXingXiu;
    @SerializedName("wu_xing")
    private String wuXing;
    /**
     * The key "d" is stored in dayNumber but exposed through getD and setD, so the accessor names
     * follow the JSON key while the field name does not.
     */
    @SerializedName("d")
    private String dayNumber;
    @SerializedName("ji_shen_fang_wei")
    private JiShenFangWeiBean jiShenFangWei;
    @SerializedName("terms")
    private TermsBean terms;
    @SerializedName("xi_shen")
    private String xiShen;
    @SerializedName("cai_shen")
    private String caiShen;
    @SerializedName("month")
    private String month;
    @SerializedName("year")
    private String year;
    /**
     * As with "d", the zrxs key is held in zhiRiXingSu but reached only through getZrxs and
     * setZrxs.
     */
    @SerializedName("zrxs")
    private String zhiRiXingSu;
    @SerializedName("shi_er")
    private String shiEr;
    @SerializedName("day")
    private String day;
    /**
     * The ts key is held in tips and reached through getTs and setTs.
     */
    @SerializedName("ts")
    private String tips;
    @SerializedName("week")
    private String week;
    @SerializedName("week_en")
    private String weekEn;
    @SerializedName("month_en")
    private String monthEn;
    @SerializedName("lunar_d")
    private String lunarD;
    @SerializedName("lunar_m")
    private String lunarM;
    /**
     * Kept as a String like the is_work and is_weekend flags, so callers compare text rather than
     * read a boolean; a missing key leaves it null.
     */
    @SerializedName("is_holiday")
    private String isHoliday;
    @SerializedName("is_work")
    private String isWork;
    @SerializedName("is_weekend")
    private String isWeekend;
    @SerializedName("yi")
    private List<String> yi;
    @SerializedName("ji")
    private List<String> ji;
    @SerializedName("xsyj")
    private List<String> xingShiYiJi;
    /**
     * Each element is a ScjxBean carrying a name and an int type.
     */
    @SerializedName("scjx")
    private List<ScjxBean> shiChenJiXiang;
    @SerializedName("peng_zu_bai_ji")
    private List<String> pengZuBaiJi;
    @SerializedName("cs")
    private List<String> chongSha;
    @SerializedName("jsyq")
    private List<String> jiShenYiQu;
    @SerializedName("bz")
    private List<String> bianZhu;

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getErShiBaXingXiu() {
        return erShiBaXingXiu;
    }

    public void setErShiBaXingXiu(String erShiBaXingXiu) {
        this.erShiBaXingXiu = erShiBaXingXiu;
    }

    public String getWuXing() {
        return wuXing;
    }

    public void setWuXing(String wuXing) {
        this.wuXing = wuXing;
    }

    public String getD() {
        return dayNumber;
    }

    public void setD(String d) {
        this.dayNumber = d;
    }

    public JiShenFangWeiBean getJiShenFangWei() {
        return jiShenFangWei;
    }

    public void setJiShenFangWei(JiShenFangWeiBean jiShenFangWei) {
        this.jiShenFangWei = jiShenFangWei;
    }

    public TermsBean getTerms() {
        return terms;
    }

    public void setTerms(TermsBean terms) {
        this.terms = terms;
    }

    public String getXiShen() {
        return xiShen;
    }

    public void setXiShen(String xiShen) {
        this.xiShen = xiShen;
    }

    public String getCaiShen() {
        return caiShen;
    }

    public void setCaiShen(String caiShen) {
        this.caiShen = caiShen;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getZrxs() {
        return zhiRiXingSu;
    }

    public void setZrxs(String zrxs) {
        this.zhiRiXingSu = zrxs;
    }

    public String getShiEr() {
        return shiEr;
    }

    public void setShiEr(String shiEr) {
        this.shiEr = shiEr;
    }

    public String getTs() {
        return tips;
    }

    public void setTs(String ts) {
        this.tips = ts;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeekEn() {
        return weekEn;
    }

    public void setWeekEn(String weekEn) {
        this.weekEn = weekEn;
    }

    public String getMonthEn() {
        return monthEn;
    }

    public void setMonthEn(String monthEn) {
        this.monthEn = monthEn;
    }

    public String getLunarD() {
        return lunarD;
    }

    public void setLunarD(String lunarD) {
        this.lunarD = lunarD;
    }

    public String getLunarM() {
        return lunarM;
    }

    public void setLunarM(String lunarM) {
        this.lunarM = lunarM;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(String isHoliday) {
        this.isHoliday = isHoliday;
    }

    public String getIsWork() {
        return isWork;
    }

    public void setIsWork(String isWork) {
        this.isWork = isWork;
    }

    public String getIsWeekend() {
        return isWeekend;
    }

    public void setIsWeekend(String isWeekend) {
        this.isWeekend = isWeekend;
    }

    public List<String> getYi() {
        return yi;
    }

    /**
     * Joins yi with single spaces and returns an empty string, never null, when the list is null
     * or empty; for example ["a", "b", "c"] gives "a b c".
     */
    public String getYiString() {
        StringBuilder result = new StringBuilder();
        if (yi != null && !yi.isEmpty()) {
            for (String yiTemp : yi) {
                // The separator is added only once the builder already holds text, so no leading
                // space appears; an empty first element therefore also suppresses the following
                // space, e.g. ["", "b"] gives "b".
                if (result.length() > 0) {
                    result.append(" ");
                }
                result.append(yiTemp);
            }
        }
        return result.toString();
    }

    public void setYi(List<String> yi) {
        this.yi = yi;
    }

    public List<String> getJi() {
        return ji;
    }

    /**
     * Same joining as getYiString applied to ji: space-separated, with an empty string for a null
     * or empty list.
     */
    public String getJiString() {
        StringBuilder result = new StringBuilder();
        if (ji != null && !ji.isEmpty()) {
            for (String jiTemp : ji) {
                if (result.length() > 0) {
                    result.append(" ");
                }
                result.append(jiTemp);
            }
        }
        return result.toString();
    }

    public void setJi(List<String> ji) {
        this.ji = ji;
    }

    public List<String> getCs() {
        return chongSha;
    }

    public void setCs(List<String> cs) {
        this.chongSha = cs;
    }

    public List<String> getJsyq() {
        return jiShenYiQu;
    }

    public void setJsyq(List<String> jsyq) {
        this.jiShenYiQu = jsyq;
    }

    public List<String> getXsyj() {
        return xingShiYiJi;
    }

    public void setXsyj(List<String> xsyj) {
        this.xingShiYiJi = xsyj;
    }

    public List<String> getBz() {
        return bianZhu;
    }

    public void setBz(List<String> bz) {
        this.bianZhu = bz;
    }

    public List<ScjxBean> getScjx() {
        return shiChenJiXiang;
    }

    public void setScjx(List<ScjxBean> scjx) {
        this.shiChenJiXiang = scjx;
    }

    public List<String> getPengZuBaiJi() {
        return pengZuBaiJi;
    }

    public String getPengZuBaiJiString() {
        StringBuilder result = new StringBuilder();
        if (pengZuBaiJi != null && !pengZuBaiJi.isEmpty()) {
            // Each entry must be non-null because replace is called on it directly.
            for (String pengzu : pengZuBaiJi) {
                if (result.length() > 0) {
                    result.append("\n");
                }
                // replace the ideographic space with a plain space
                result.append(pengzu.replace("\u3000", " "));
            }
        }
        return result.toString();
    }

    public void setPengZuBaiJi(List<String> pengZuBaiJi) {
        this.pengZuBaiJi = pengZuBaiJi;
    }

    /**
     * Nested object under ji_shen_fang_wei; its xi_shen and cai_shen keys are separate from the
     * same-named top-level keys of the day and can differ from them.
     */
    public static class JiShenFangWeiBean implements Serializable {

        @SerializedName("gui_shen")
        private String guiShen;
        @SerializedName("xi_shen")
        private String xiShen;
        @SerializedName("cai_shen")
        private String caiShen;
        @SerializedName("shen_men")
        private String shenMen;

        public String getGuiShen() {
            return guiShen;
        }

        public void setGuiShen(String guiShen) {
            this.guiShen = guiShen;
        }

        public String getXiShen() {
            return xiShen;
        }

        public void setXiShen(String xiShen) {
            this.xiShen = xiShen;
        }

        public String getCaiShen() {
            return caiShen;
        }

        public void setCaiShen(String caiShen) {
            this.caiShen = caiShen;
        }

        public String getShenMen() {
            return shenMen;
        }

        public void setShenMen(String shenMen) {
            this.shenMen = shenMen;
        }
    }

    /**
     * Nested object under terms, holding the current and next values as strings in currentTerm and
     * nextTerm.
     */
    public static class TermsBean implements Serializable {

        @SerializedName("current")
        private String currentTerm;
        @SerializedName("next")
        private String nextTerm;

        public String getCurrent() {
            return currentTerm;
        }

        public void setCurrent(String current) {
            this.currentTerm = current;
        }

        public String getNext() {
            return nextTerm;
        }

        public void setNext(String next) {
            this.nextTerm = next;
        }
    }

    /**
     * One entry of the scjx list; type is a primitive int, so a missing type key leaves it at 0
     * rather than null.
     */
    public static class ScjxBean implements Serializable {

        @SerializedName("name")
        private String itemName;
        @SerializedName("type")
        private int itemType;

        public String getName() {
            return itemName;
        }

        public void setName(String name) {
            this.itemName = name;
        }

        public int getType() {
            return itemType;
        }

        public void setType(int type) {
            this.itemType = type;
        }
    }
}
