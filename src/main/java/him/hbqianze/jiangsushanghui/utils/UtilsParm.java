/*
 * Supplies the option lists shown in the app's picker widgets, plus small converters between
 * picker labels and the codes stored for them. Callers get the shared object from getInstance and
 * call a getter just before filling a picker. Every list is built from fixed labels, counted
 * ranges or the current year from Calendar, so the year-based lists move with the device clock.
 * The paired converters getWeeks/getWeeks2 and getMattertimeValue/getMattertimeCode translate
 * between a chosen label and its numeric code in each direction.
 */
package him.hbqianze.jiangsushanghui.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 单例,用于返回选择器中所需要的数据
 */
public class UtilsParm {
    private static UtilsParm instance;
    private List<String> pam = new ArrayList<>();
    private List<String> hour = new ArrayList<>();
    private List<String> minus = new ArrayList<>();
    private List<String> year = new ArrayList<>();
    private List<String> day = new ArrayList<>();
    private List<String> week = new ArrayList<>();
    private List<String> xueqi = new ArrayList<>();
    private List<String> sex = new ArrayList<>();
    private List<String> clockrepet = new ArrayList<>();
    private List<String> tanshui = new ArrayList<>();
    private List<String> ctime = new ArrayList<>();
    private List<String> mattertime = new ArrayList<>();
    private List<String> xueqis = new ArrayList<>();
    private List<String> schooltime = new ArrayList<>();
    private List<String> schoolweek = new ArrayList<>();
    private List<String> time = new ArrayList<>();

    /**
     * Lazily creates the one shared instance; every getter below returns one of this object's own
     * list fields. getHour and getMinus refill the same list; the others build a new one.
     */
    public static UtilsParm getInstance() {
        if (instance == null) {
            instance = new UtilsParm();
        }
        return instance;
    }

    public List<String> getPam() {
        pam = new ArrayList<>();
        pam.add("上午");
        pam.add("下午");
        return pam;
    }


    /**
     * Yields v1 through v2 inclusive as plain numbers without padding, so (8, 11) gives 8, 9, 10,
     * 11; if v1 is greater than v2 the list comes back empty.
     */
    public List<String> getHour(int v1, int v2) {
        hour.clear();
        for (int i = v1; i <= v2; i++) {
            hour.add(i + "");
        }
        return hour;
    }

    /**
     * Counts minutes from 0 up to 59 in steps of step and pads values under 10 with a leading
     * zero, so step 15 gives 00, 15, 30, 45; step must be positive for the loop to end.
     */
    public List<String> getMinus(int step) {
        minus.clear();
        for (int i = 0; i <= 59; i += step) {
            if (i < 10) {
                minus.add("0" + i);
            } else {
                minus.add(i + "");
            }

        }
        return minus;
    }

    public List<String> getDay() {
        day = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            day.add(i + "");
        }
        return day;
    }

    /**
     * Eleven entries, from ten years before the current year up to the current year, oldest first;
     * getSchooltime builds the same range.
     */
    public List<String> getYear() {
        int now = Calendar.getInstance().get(Calendar.YEAR);
        year = new ArrayList<>();
        for (int i = now - 10; i <= now; i++) {
            year.add(i + "");
        }
        return year;
    }


    /**
     * 获取周一到周日的数据
     */
    public List<String> getWeek() {
        week = new ArrayList<>();
        week.add("周一");
        week.add("周二");
        week.add("周三");
        week.add("周四");
        week.add("周五");
        week.add("周六");
        week.add("周日");
        return week;
    }


    /**
     * Turns a label from getWeek into its day number, 周一 as 1 through 周日 as 7; any other string
     * also yields 7, and a null argument throws because equals is called on it.
     */
    public String getWeeks(String week) {
        if (week.equals("周一")) {
            return "1";
        } else if (week.equals("周二")) {
            return "2";
        } else if (week.equals("周三")) {
            return "3";
        } else if (week.equals("周四")) {
            return "4";
        } else if (week.equals("周五")) {
            return "5";
        } else if (week.equals("周六")) {
            return "6";
        } else {
            return "7";
        }

    }


    /**
     * Inverse of getWeeks, turning 1 to 7 back into the label; any code outside 1 to 6 is read as
     * 周日.
     */
    public String getWeeks2(String week) {
        if (week.equals("1")) {
            return "周一";
        } else if (week.equals("2")) {
            return "周二";
        } else if (week.equals("3")) {
            return "周三";
        } else if (week.equals("4")) {
            return "周四";
        } else if (week.equals("5")) {
            return "周五";
        } else if (week.equals("6")) {
            return "周六";
        } else {
            return "周日";
        }
    }


    public List<String> getSex() {
        sex = new ArrayList<>();
        sex.add("男");
        sex.add("女");
        return sex;
    }

    /**
     * Builds 21 school-year spans from year-10 to year+10, each written as start~start+1, and a
     * year of 0 means the current calendar year. The spans starting at year through year+4 get the
     * grade tags 大一 to 大五, so for a start year Y the list holds Y~Y+1(大一) at index 10 and
     * (Y+4)~(Y+5)(大五) at index 14.
     */
    public List<String> getXueqi(int year) {
        if (year == 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            year = c.get(Calendar.YEAR);
        }
        xueqi = new ArrayList<>();
        for (int i = year - 10; i <= year + 10; i++) {
            if (year == i) {
                xueqi.add(i + "~" + (i + 1) + "(大一)");
            } else if (i == year + 1) {
                xueqi.add(i + "~" + (i + 1) + "(大二)");

            } else if (i == year + 2) {
                xueqi.add(i + "~" + (i + 1) + "(大三)");

            } else if (i == year + 3) {
                xueqi.add(i + "~" + (i + 1) + "(大四)");

            } else if (i == year + 4) {
                xueqi.add(i + "~" + (i + 1) + "(大五)");

            } else {
                xueqi.add(i + "~" + (i + 1));
            }
        }
        return xueqi;
    }


    public List<String> getClockrepet() {
        clockrepet = new ArrayList<>();
        clockrepet.add("每天");
        clockrepet.add("周一");
        clockrepet.add("周二");
        clockrepet.add("周三");
        clockrepet.add("周四");
        clockrepet.add("周五");
        clockrepet.add("周六");
        clockrepet.add("周日");
        return clockrepet;
    }

    public List<String> getTanshui() {
        tanshui = new ArrayList<>();
        tanshui.add("不贪睡");
        for (int i = 5; i <= 30; i += 5) {
            tanshui.add(i + "分钟");
        }
        return tanshui;
    }


    /**
     * 获取当前年的每一天
     */
    public List<String> getCtime() {
        ctime = new ArrayList<>();
        Calendar before = Calendar.getInstance();
        before.setTime(new Date());// 过去一年
        before.add(Calendar.YEAR, -1);

        Calendar future = Calendar.getInstance();
        future.setTime(new Date());
        future.add(Calendar.YEAR, 1);// 未来一年
        // Walks from one year ago to one year ahead in steps of exactly 24 hours and keeps only
        // the days that fall in the current calendar year, so the result is every day of this year
        // in date order, formatted like 3月05日 followed by the weekday name in the default locale.
        long t = before.getTime().getTime();
        while (t < future.getTime().getTime()) {// 时间段
            SimpleDateFormat sdf = new SimpleDateFormat("M月dd日 EEEE");
            if (new Date(t).getYear() == new Date().getYear()) {
                ctime.add(sdf.format(new Date(t)));
            }
            t = t + 1000 * 60 * 60 * 24;// 增加一天
        }
        return ctime;
    }

    public List<String> getMattertime() {
        mattertime = new ArrayList<>();
        mattertime.add("每月");
        mattertime.add("每年");
        mattertime.add("仅此一次");
        return mattertime;
    }

    /**
     * Maps a repeat label from getMattertime to its stored code: 每月 is 2, 每年 is 1 and anything
     * else, 仅此一次 included, is 0.
     */
    public String getMattertimeValue(String source) {
        if (source.equals("每月")) {
            return "2";
        } else if (source.equals("每年")) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Turns code 2 back into 每月 and code 1 into 每年; any other code, 0 included, yields 不重复.
     */
    public String getMattertimeCode(String source) {
        if (source.equals("2")) {
            return "每月";
        } else if (source.equals("1")) {
            return "每年";
        } else {
            return "不重复";
        }
    }

    public List<String> getXueqis() {
        xueqis = new ArrayList<>();
        xueqis.add("第1学期");
        xueqis.add("第2学期");
        return xueqis;
    }

    public List<String> getSchooltime() {
        schooltime = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        for (int i = year - 10; i <= year; i++) {
            schooltime.add(i + "");
        }
        return schooltime;
    }

    public List<String> getSchoolweek() {
        schoolweek = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            schoolweek.add("第" + i + "周");

        }
        return schoolweek;
    }
    /**
     * Gives the same 25 week names as getSchoolweek, each wrapped in a JSON object holding name
     * and a check flag that starts false for every week.
     */
    public JSONArray setSchoolweek() {
        JSONArray list=new JSONArray();
        for (int i = 1; i <= 25; i++) {
            JSONObject json = new JSONObject();
            json.put("name","第" + i + "周");
            json.put("check",false);
            list.add(json);
        }
        return list;
    }
    /**
     * Lists whole hours after v1 up to 22 with the suffix 点, so v1 = 19 gives 20点, 21点, 22点, and
     * v1 of 22 or more gives an empty list.
     */
    public List<String> getTime(int v1) {
        time = new ArrayList<>();
        for (int i = v1 + 1; i <= 22; i++) {
            time.add(i + "点");
        }
        return time;
    }
}
