/*
 * Formats, parses and compares date-time strings and durations for display. Every method builds a
 * new SimpleDateFormat per call, mostly with "yyyy-MM-dd HH:mm:ss" and always with the device's
 * default locale and time zone, so results depend on device settings. The one-argument dateFormat
 * and dateParse overloads pass null to reach that default pattern. A parse failure becomes -1, "",
 * "-1", "0秒" or false depending on the method. The duration helpers are built on dateParse and
 * getSystemTimeMillis.
 */
package com.weldatra.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间日期转换对象
 */
public class DataUtil {
    private static final String TAG = "DataUtil";
    /**
     * 将时间戳转化为系统标准时间格式
     * 字符串时间格式：yyyy-MM-dd HH:mm:ss
     *
     * @param timeMillis 需要转化的时间戳(毫秒)
     * @return
     */
    public static String dataSystemFromat(long timeMillis) {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatDate.format(new Date(timeMillis));
    }

    /**
     * 获取系统指定时间格式当前时间
     *
     * @param dateFormatStr 指定系统时间格式
     * @return 系统指定时间格式的当前时间
     */
    public static String getSystemTimeText(String dateFormatStr) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, and nothing here catches it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取系统 yyyy-MM-dd HH:mm:ss 时间格式的当前时间
     *
     * @return 系统 yyyy-MM-dd HH:mm:ss 时间格式的当前时间
     */
    public static String getSystemTimeText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 在第四位和第六位字符后添加短线
     *
     * @param dateStr
     * @return
     */
    public static String insert(String dateStr) {
        // The second dash goes at index 7 because the first insert shifted later characters right
        // by one, so "abcdefgh" becomes "abcd-ef-gh". Input shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(dateStr);
        sb.insert(4, "-");
        sb.insert(7, "-");
        return sb.toString();
    }

    /**
     * 获取系统当前时间戳
     *
     * @return 系统当前时间戳
     */
    public static long getSystemTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取指定时间戳的指定格式时间字符串
     *
     * @param dateMillis    时间戳
     * @param dateFormatStr 时间格式
     */
    public static String dateFormat(long dateMillis, String dateFormatStr) {
        // A pattern that StringUtil.isEmpty reports as empty, including the null passed by the
        // one-argument overload, falls back to the default pattern.
        if (StringUtil.isEmpty(dateFormatStr)) {
            dateFormatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        return simpleDateFormat.format(new Date(dateMillis));
    }

    /**
     * 获取指定时间戳的 yyyy-MM-dd HH:mm:ss 时间格式的时间字符串
     *
     * @param dateMillis 时间戳
     */
    public static String dateFormat(long dateMillis) {
        return dateFormat(dateMillis, null);
    }

    /**
     * 时间字符串转时间戳
     *
     * @param dateStr       时间字符串
     * @param dateFormatStr 解析格式
     * @return 时间戳
     */
    public static long dateParse(String dateStr, String dateFormatStr) {
        long dateMillis;
        if (StringUtil.isEmpty(dateFormatStr)) {
            dateFormatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        try {
            // parse reads from the start of the text and can ignore trailing characters; text that
            // does not match the pattern makes the method return -1.
            Date d = simpleDateFormat.parse(dateStr);
            dateMillis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return dateMillis;
    }

    public static String dateStr(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = simpleDateFormat.parse(dateStr);
            // getMonth is zero-based, hence the +1. The hour follows the day with no unit, so
            // month index 2, day 5, hour 9 gives "3月5日9".
            return d.getMonth() + 1 + "月" + d.getDate() + "日" + d.getHours();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String dateToString(String dateStr) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sf.parse(dateStr);
            // Same month-and-day text as dateStr, but without the hour, parsed from a date-only
            // pattern.
            return d.getMonth() + 1 + "月" + d.getDate() + "日";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 时间字符串转时间戳
     *
     * @param dateStr 时间字符串
     * @return 时间戳
     */
    public static long dateParse(String dateStr) {
        return dateParse(dateStr, null);
    }

    /**
     * 判断两个时间字符串的先后
     *
     * @param FutureTime 未来时间
     * @param nowTime    当前时间
     * @return true     FutureTime 早于 nowTime
     * false    其他情况或解析失败
     */
    public static boolean compareTime(String FutureTime, String nowTime) {
        SimpleDateFormat smd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date futureDate = null;
        try {
            futureDate = smd.parse(FutureTime);
            Date nowDate = smd.parse(nowTime);
            // before is strict, so equal times return false.
            if (futureDate.before(nowDate)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * @param futureTime 未来时间
     * @return 天数（两个时间相隔的天数）
     */
    public static String timeDayDifference(String futureTime) {
        long systemTimeMillis = getSystemTimeMillis();
        long dateParse = dateParse(futureTime);
        long diffMillis = dateParse - systemTimeMillis;
        // Integer division truncates toward zero. A time 36 hours ahead gives "1", and one 36
        // hours in the past gives "-1".
        int days = (int) (diffMillis / (1000 * 60 * 60 * 24));
        return String.valueOf(days);
    }

    /**
     * 获取两个时间之间的毫秒差
     * 时间字符串格式为: "yyyy-MM-dd HH:mm:ss"
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static long timeDayDifference(String startTime, String endTime) {
        long startTimeLong = dateParse(startTime);
        // The result is in milliseconds, and it is negative when endTime precedes startTime.
        return dateParse(endTime) - startTimeLong;
    }

    /**
     * @param startTimeLong 开始时间的的时间戳
     * @param endTime       结束时间的的时间字符串
     * @return
     */
    public static long timeDayDifference(long startTimeLong, String endTime) {
        return dateParse(endTime) - startTimeLong;
    }

    public static String formatLongToTimeStr(Long timeMillis) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Example: 3,725,000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, giving
        // "01:02:05". Hours are not capped at 24, so 100 hours prints as "100". A null argument
        // throws NullPointerException when unboxed.
        second = timeMillis.intValue() / 1000;

        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
    }

    private static String getTwoLength(final int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    /**
     * 小时分钟秒
     *
     * @param limitTime
     * @return
     */
    public static String formatTimeStrHMS(int limitTime) {
        //todo  天的时间转换
        String timeStr = "";
        // limitTime is in seconds. 3725 gives "01小时02分05秒" and 125 gives "02分05秒". Values under
        // 60, including negatives, are not padded: 5 gives "5秒".
        if (limitTime < 60) {
            timeStr = limitTime % 60 / 1 + "秒";
        } else if (limitTime >= 60 && limitTime < 3600) {
            timeStr = getString(limitTime % 3600000 / 60) + "分" + getString((limitTime % 60 / 1)) + "秒";
        } else if (limitTime >= 3600) {
            timeStr = getString(limitTime / 3600) + "小时" + getString(limitTime % 3600 / 60) + "分" + getString((limitTime % 60 / 1)) + "秒";
        }

        return timeStr;
    }

    /**
     * 小时分钟
     *
     * @param limitTime
     * @return
     */
    public static String formatTimeStrHM(int limitTime) {
        //todo  天的时间转换
        String timeStr = "";
        // Above a minute, seconds are dropped, so 125 gives "02分" and 3725 gives "01小时02分". Under
        // a minute, only seconds are shown.
        if (limitTime < 60) {
            timeStr = limitTime % 60 / 1 + "秒";
        } else if (limitTime >= 60 && limitTime < 3600) {
            timeStr = getString(limitTime % 3600 / 60) + "分";
        } else if (limitTime >= 3600) {
            timeStr = getString(limitTime / 3600) + "小时" + getString(limitTime % 3600 / 60) + "分";
        }

        return timeStr;
    }

    /**
     * 天时间
     *
     * @param limitTime
     * @return
     */
    public static String formatTimeStrD(int limitTime) {
        String timeStr = "";
        // Only whole days are kept: 90000 seconds gives "01天", and anything under a day gives
        // "00天".
        timeStr = getString(limitTime / 86400) + "天";

        return timeStr;
    }

    private static String getString(int limitTime) {
        String stringTime = "00";
        // Zero and negative values both render as "00"; values from 1 to 9 get a leading zero.
        if (limitTime > 0) {
            if (limitTime < 10) {
                stringTime = "0" + limitTime;
            } else {
                stringTime = limitTime + "";
            }
        }

        return stringTime;
    }

    /**
     * These constants are in seconds; a month counts as 30 days and a year as 360 days. Only
     * fromToday's buckets use them.
     */
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR   = 3600;
    private static final long ONE_DAY    = 86400;
    private static final long ONE_MONTH  = 2592000;
    private static final long ONE_YEAR   = 31104000;

    public static boolean isToday(String timeString) {
        if (StringUtil.isEmpty(timeString)) {
            return false;
        }

        boolean isToday = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date paramTime = sdf.parse(timeString);
            long sysTime = System.currentTimeMillis();
            String todayTimeStr = sdf.format(new Date(sysTime));
            // The first 10 characters of today's formatted time are the date part, which anchors
            // the start and end bounds of the current day.
            String startTodayTimeStr = todayTimeStr.substring(0, 10) + " 00:00:00";
            String endTodayTimeStr = todayTimeStr.substring(0, 10) + " 23:59:59";
            Date startTodayTime = sdf.parse(startTodayTimeStr);
            Date endTodayTime = sdf.parse(endTodayTimeStr);

            // Both bounds are inclusive, so times at exactly 00:00:00 or 23:59:59 return true.
            if (!paramTime.before(startTodayTime) && !paramTime.after(endTodayTime)) {
                isToday = true;
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, "isToday: " + e.getMessage());
        }

        return isToday;
    }

    public static String fromTime(String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(strTime);
            // A parse failure returns "-1" instead of relative text.
            return fromToday(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * 时间戳转相对时间字符串
     *
     * @param timeStamp
     * @return
     */
    public static String fromToday(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        // 得到指定日期的毫秒数
        cal.setTimeInMillis(timeStamp);
        // 取出系统当前时间的长整型数据转为日期类型。
        Date date = new Date();
        long nowMillis = date.getTime();
        // 得到两个日期相差的妙数
        long diffSeconds = nowMillis / 1000 - timeStamp / 1000;
        long min = diffSeconds / ONE_MINUTE;
        long hour = diffSeconds / ONE_HOUR;
        long day = diffSeconds / ONE_DAY;
        long month = diffSeconds / ONE_MONTH;
        long year = diffSeconds / ONE_YEAR;
        // Each bucket includes its upper bound: exactly 3600 seconds gives "60分钟前", and 3601
        // seconds gives "1小时前".
        if (diffSeconds <= ONE_MINUTE) {
            return "刚刚";
        } else if (diffSeconds <= ONE_HOUR) {
            return min + "分钟前";
        } else if (diffSeconds <= ONE_DAY) {
            return hour + "小时前";
        } else if (diffSeconds <= ONE_MONTH) {
            return day + "天前";
        } else if (diffSeconds <= ONE_YEAR) {
            return month + "个月前";
        } else {
            return year + "年前";
        }
    }

    /**
     * 字符串的日期格式的计算
     */
    public static String dateDiff(String startTime, String endTime, String format) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        // 获得两个时间的毫秒时间差异
        try {
            // If either string fails to parse, every unit stays 0 and the method returns "0秒". The
            // summary line goes to standard output.
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            hour = diff / nh;// 计算差多少小时
            min = diff / nm;// 计算差多少分钟
            sec = diff / ns;// 计算差多少秒
            // 输出结果
            System.out.println("时间相差：" + day + "天" + (hour - day * 24) + "小时" + (min - day * 24 * 60) + "分钟" + sec + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The unit comes from thresholds: 60 s gives "60秒", 90 s gives "1分钟", exactly 24 hours
        // gives "24小时", and 51 hours gives "2天3小时". A negative difference falls into the seconds
        // branch.
        if (sec <= 60) {
            return sec + "秒";
        } else if (min <= 60) {
            return min + "分钟";
        } else if (hour <= 24) {
            return hour + "小时";
        } else {
            return day + "天"+(hour-day*24)+"小时";
        }

    }

}
