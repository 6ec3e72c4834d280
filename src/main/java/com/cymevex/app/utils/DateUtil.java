/*
 * Converts between epoch milliseconds, Date objects and formatted strings. It also builds Chinese
 * display labels, such as relative day names, weekday and month names, and "n minutes ago" text.
 * Every method creates its own Calendar or SimpleDateFormat in the default time zone and locale,
 * so calls share no formatter state. getDateLocal builds on longToDate, getTodayEndLong on
 * getFormatDate and getBeginLongByDate, and timeLogic on strToDate. The parsers report failure
 * differently: dateToLong gives 0, getBeginLongByDate and getLongByDate give -1, strToDate gives
 * null and date2TimeStamp gives "".
 */
package com.cymevex.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {


    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * yyyy-MM-dd
     */
    public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * HH:mm
     */
    public static final String DF_HH_MM = "HH:mm";

    /**
     * M/d
     */
    public static final String DF_MM_DD_DOT = "M/d";

    private static final String DM12 = "E h:mm aa";
    private static final String DM24 = "E k:mm";
    public static final String M12 = "h:mm";
    /**
     * In SimpleDateFormat, h runs 1–12 and k runs 1–24, so with M24 midnight prints as "24:00"
     * rather than "00:00".
     */
    public static final String M24 = "kk:mm";

    /**
     * Same fields as DF_YYYY_MM_DD_HH_MM_SS but with every separator a colon.
     */
    public static final String DF_YYYY_MM_DD_HH_MM_SS_ = "yyyy:MM:dd:HH:mm:ss";

    /**
     * 获取指定天数后的毫秒值
     *
     * @param day
     * @return
     */
    public static long getNextDate(int day) {
        long result;
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        // The 24L keeps the product in long arithmetic; e.g. day = 2 adds 172,800,000 ms to the
        // current time, and a negative day moves back.
        result = now + (24L * 3600 * 1000 * day);
        return result;
    }

    /**
     * 本地化日期 逻辑
     * <p>
     * 前天、昨天、明天、后天、大后天显示为相应中文，今天显示时分，其他时间显示月日
     *
     * @param time
     * @return
     */
    public static String getDateLocal(long time) {


        // Both calendars are cut to local midnight so their difference is a whole number of days.
        Calendar today = Calendar.getInstance();  //今天
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);


        Calendar target = Calendar.getInstance();  //要转换的时间
        target.setTimeInMillis(time);

        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);

        // Divides by 86,400,000 ms; e.g. a target at 23:59 yesterday becomes yesterday 00:00,
        // which gives -1 and "昨天", while a target today gives 0 and shows only the time.
        int interval = (int) ((target.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 3600 * 24));
        String ret;
        switch (interval) {
            case -2:
                ret = "前天";
                break;
            case -1:
                ret = "昨天";
                break;
            case 0:
                ret = longToDate(DF_HH_MM, time);
                break;
            case 1:
                ret = "明天";
                break;
            case 2:
                ret = "后天";
                break;
            case 3:
                ret = "大后天";
                break;
            default:
                ret = longToDate("MM月dd日", time);
                break;
        }
        return ret;
    }

    /**
     * 长整形转为指定日期格式
     *
     * @param formatStr
     * @param timeLong
     * @return
     */
    public static String longToDate(String formatStr, long timeLong) {
        // A new formatter is made on each call in the default locale and time zone; getFormatDate
        // does the same with the arguments swapped.
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        Date curDate = new Date(timeLong);
        return formatter.format(curDate);
    }

    /**
     * getFormatDate:(按指定格式格式化日期). <br/>
     *
     * @param timeLong 时间long型
     * @param format   日期格式
     * @return 指定格式的日期
     */
    public static String getFormatDate(long timeLong, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(timeLong);
        return formatter.format(curDate);
    }

    public static String longToWeek(long timeLong) {
        String week = "星期";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeLong);
        // Calendar.DAY_OF_WEEK counts from 1 = Sunday to 7 = Saturday, so exactly one of these
        // branches adds a suffix.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "六";
        }
        return week;
    }

    /**
     * parseDate:把时间格式化成今天、昨天或更早
     *
     * @param timeLong
     * @return
     */
    public static String parseDate(long timeLong) {
        String ret;
        Calendar c = Calendar.getInstance();
        // This is the milliseconds elapsed since local midnight; at 10:30:00 it is 37,800,000.
        long hour = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        hour *= 1000;
        long date = c.getTimeInMillis();
        // Anything within that span counts as today, the next 86,400,000 ms back count as
        // yesterday, and a future timestamp gives a negative difference, which also counts as
        // today.
        if (date - timeLong < hour) {
            ret = "今天";
        } else if ((date - timeLong < (hour + 24 * 3600 * 1000))) {
            ret = "昨天";
        } else {
            ret = "更早";
        }
        return ret;
    }

    /**
     * get24HourMode
     *
     * @param context
     * @return
     */
    public static boolean get24HourMode(final Context context) {
        // Follows the device's 12/24-hour system setting.
        return DateFormat.is24HourFormat(context);
    }

    /**
     * 系统当前语言是否是中文
     *
     * @param context
     * @return
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Compares against the locale's language code, e.g. "zh".
        return language.endsWith("zh");
    }


    /**
     * 获取本周周一
     *
     * @return
     */
    public static String getMondayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DF_YYYY_MM_DD);
        // Maps Sunday's 1 to 7 and the other days to Monday = 1 … Saturday = 6, then moves back (d
        // - 1) days; e.g. on Wednesday d = 3 and the date moves -2 days, and on Sunday it moves
        // -6, so weeks run Monday to Sunday.
        int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week == 0)
            day_of_week = 7;
        c.add(Calendar.DATE, -day_of_week + 1);
        return dateFormat.format(c.getTime());
    }

    /**
     * getSundayOfThisWeek:获取本周周日. <br/>
     *
     * @return yyyy-MM-dd
     */
    public static String getSundayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DF_YYYY_MM_DD);
        int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week == 0)
            day_of_week = 7;
        // Uses the same numbering but moves forward (7 - d) days; e.g. Wednesday moves +4 and
        // Sunday stays put.
        c.add(Calendar.DATE, -day_of_week + 7);
        return dateFormat.format(c.getTime());
    }

    /**
     * 把指定日期转换成long型
     *
     * @param format
     * @param expireDate
     * @return
     */
    public static long dateToLong(String format, String expireDate) {
        // Null or blank input returns 0 without parsing, and a parse failure also leaves 0.
        if (expireDate == null || expireDate.trim().equals("")) {
            return 0;
        }
        long l = 0;
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        try {
            l = format1.parse(expireDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * getFirDayOfThisMonth:(获取本月第一天). <br/>
     *
     * @return yyyy-MM-dd
     */
    public static String getFirDayOfThisMonth() {
        SimpleDateFormat format = new SimpleDateFormat(DF_YYYY_MM_DD);
        Calendar c = Calendar.getInstance();
        // Adding 0 months leaves the date unchanged; only setting the day to 1 changes it.
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        String firstDay = format.format(c.getTime());
        return firstDay;
    }

    /**
     * getLastDayOfThisMonth:(获取本月最后一天). <br/>
     *
     * @return yyyy-MM-dd
     */
    public static String getLastDayOfThisMonth() {
        SimpleDateFormat format = new SimpleDateFormat(DF_YYYY_MM_DD);
        Calendar ca = Calendar.getInstance();
        // getActualMaximum gives 28–31 depending on the month and leap year.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastDay = format.format(ca.getTime());
        return lastDay;
    }

    /**
     * getCurrentMonthDays:(返回当月总天数). <br/>
     *
     * @return
     */
    public static int getCurrentMonthDays() {
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 and then rolling back one day wraps within the same month to its
        // last day without changing the month; e.g. February 2024 gives 29.
        calendar.set(calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * getTodayEndLong:(获取一天结束的毫秒值). <br/>
     *
     * @return
     */
    public static long getTodayEndLong() {
        String date = getFormatDate(System.currentTimeMillis(), DF_YYYY_MM_DD);
        // Today's midnight plus 86,400,000 ms is the next midnight, an exclusive end of today.
        return getBeginLongByDate(date) + 24 * 3600 * 1000;
    }

    /**
     * getBeginLongByDate:(获取指定日期零点的毫秒值). <br/>
     *
     * @param date
     * @return
     */
    public static long getBeginLongByDate(String date) {
        // The date must be in yyyy-MM-dd form because the time part is appended to it.
        String beginDate = date + " 00:00:00";
        SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        long time;
        try {
            time = sdf.parse(beginDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1L;
        }
        return time;
    }

    /**
     * getLongByDate:(根据参数格式获取long). <br/>
     *
     * @param date
     * @param format
     * @return
     */
    public static long getLongByDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long time;
        try {
            time = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1L;
        }
        return time;
    }

    /**
     * strToDate: 字符串格式转换成Date类型
     *
     * @param str
     * @param dateFormat
     * @return
     */
    public static Date strToDate(String str, String dateFormat) {
        Date date = null;
        // Null or "" returns null without parsing, and a parse failure also returns null.
        if (!TextUtils.isEmpty(str)) {
            java.text.DateFormat df = new SimpleDateFormat(dateFormat);
            try {
                date = df.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }


    /**
     * timeLogic: 获取当前时间 和 给定时间 比较，如果小于一分钟显示1分钟前，
     * 如果大于一分钟小于1小时显示n分钟前，如果大于1小时小于1天，显示n小时前，大于1天显示n天前。
     *
     * @param prebuy_time
     * @return
     */
    public static String timeLogic(String prebuy_time) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long ctl = calendar.getTimeInMillis();
        // The input must be in yyyy-MM-dd HH:mm:ss; an empty or unparseable value gives "".
        Date start = DateUtil.strToDate(prebuy_time, DateUtil.DF_YYYY_MM_DD_HH_MM_SS);
        if (start == null) {
            return "";
        }
        calendar.setTime(start);
        long stl = calendar.getTimeInMillis();
        // The difference is in seconds; e.g. 45 gives "1分钟前", 150 gives "2分钟前", 7,300 gives "2小时前"
        // and 90,000 gives "1天前".
        long difmin = (ctl - stl) / 1000;
        StringBuffer sb = new StringBuffer();
        // A zero or negative difference, meaning now or the future, matches no branch and returns
        // "".
        if (difmin > 0 && difmin < 60) {
            sb.append("1分钟前");
        } else if (difmin >= 60 && difmin < 3600) {
            sb.append(difmin / 60 + "分钟前");
        } else if (difmin >= 3600 && difmin < 24 * 3600) {
            sb.append(difmin / 3600 + "小时前");
        } else if (difmin >= 24 * 3600) {
            sb.append(difmin / (24 * 3600) + "天前");
        }
        return sb.toString();
    }


    public static String monthToZh(String month) {
        // parseInt accepts "03" as 3 but throws NumberFormatException on non-numeric text; numbers
        // outside 1–12 return "".
        int monthNum = Integer.parseInt(month);
        String monthZh = "";
        switch (monthNum) {
            case 1:
                monthZh = "一月";
                break;
            case 2:
                monthZh = "二月";
                break;
            case 3:
                monthZh = "三月";
                break;
            case 4:
                monthZh = "四月";
                break;
            case 5:
                monthZh = "五月";
                break;
            case 6:
                monthZh = "六月";
                break;
            case 7:
                monthZh = "七月";
                break;
            case 8:
                monthZh = "八月";
                break;
            case 9:
                monthZh = "九月";
                break;
            case 10:
                monthZh = "十月";
                break;
            case 11:
                monthZh = "十一月";
                break;
            case 12:
                monthZh = "十二月";
                break;
        }
        return monthZh;
    }

    @SuppressLint("SimpleDateFormat")
    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Returns the milliseconds as a decimal string; any failure, including a null string
            // or null pattern, is caught and gives "".
            return String.valueOf(sdf.parse(date_str).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
