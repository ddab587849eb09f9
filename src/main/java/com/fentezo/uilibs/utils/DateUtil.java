/*
 * Static helpers that convert between millisecond timestamps, Date objects and formatted strings,
 * build an elapsed-time string from two timestamps, and map a date to a Chinese weekday label.
 * Each call creates its own SimpleDateFormat, so no formatter is shared between threads or calls.
 * formatDate and stringToData fall back to the pattern "yyyy/MM/dd HH:mm" when given an empty
 * pattern and use Locale.US. convertToString and dateToStamp use the caller's pattern as given and
 * the device's default locale.
 */
package com.fentezo.uilibs.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 格式化日期为指定格式的日期字符串
     * 格式为：yyyy年MM月dd日HH-mm-ss
     */
    public static final String FORMAT_YYYYCMMCDDHH_MM_SS = "yyyy年MM月dd日HH-mm-ss";
    /**
     * 格式化日期为指定格式的日期字符串
     * 格式为：yyyy-MM-dd HH:mm:ss
     */
    public static final String FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 通过时间戳获取时间 默认格式：yyyy/MM/dd HH:mm
     *
     * @param format    日期格式
     * @param timestamp 毫秒（10位时按秒处理）
     * @return String
     */
    public static String formatDate(String format, long timestamp) {
        // A zero or negative timestamp gives an empty string instead of a formatted epoch date.
        if (timestamp <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy/MM/dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        // The value first goes through format(), so seconds-based timestamps become milliseconds
        // before Date is built.
        return sdf.format(new Date(format(timestamp)));
    }

    private static long format(long timestamp) {
        // Only the digit count decides the unit: a 10-digit value such as 1700000000 is taken as
        // seconds and becomes 1700000000000 ms. Any other length, such as a 13-digit millisecond
        // value, is returned unchanged.
        int timeLen = String.valueOf(timestamp).length();
        if (timeLen == 10)
            timestamp = timestamp * 1000;
        return timestamp;
    }


    /**
     * 时间转换
     *
     * @param format yyyyMMddHHmm
     * @param data   Date
     * @return String
     */
    public static String formatDate(String format, Date data) {
        // A null date formats the current time instead of failing.
        if (data == null) {
            data = new Date();
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy/MM/dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(data);
    }


    /**
     * String转为Date
     *
     * @param format yyyyMMddHHmm
     * @param data   日期字符串
     * @return Date，解析失败时为null
     */
    public static Date stringToData(String format, String data) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy/MM/dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        try {
            // When parsing fails, the exception is printed and the method returns null, so callers
            // must check the result.
            return sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Argument order does not matter because of Math.abs. Days are folded into the hour count, and
     * the hour field is left out when it is zero. Example: a difference of 90061000 ms gives
     * day=1, hour=1, min=1, s=1, hour becomes 25, and the result is "25:01:01". A difference of
     * 61000 ms gives "01:01".
     */
    public static String betweenTime(long time1, long time2) {
        long between = Math.abs(time1 - time2);
        long day = between / (24 * 60 * 60 * 1000);
        long hour = (between / (60 * 60 * 1000) - day * 24);
        long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
                - min * 60);
        // Whole days are added back as hours after the minute and second remainders are worked
        // out, so the output has no day field.
        hour += day * 24;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour < 10 ? "0" + hour : hour).append(":");
        }
        sb.append(min < 10 ? "0" + min : min).append(":");
        sb.append(s < 10 ? "0" + s : s);

        return sb.toString();
    }

    public static String getWeekDay(Date date) {
        String week = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers DAY_OF_WEEK from 1 (Sunday) to 7 (Saturday), using the default time
        // zone. An unmatched value leaves the empty string.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
            default:
                break;
        }
        return week;
    }

    public static String convertToString(long timeMillis, String pattern) {
        // A zero or negative time gives an empty string.
        if (timeMillis > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            return formatter.format(new Date(timeMillis));
        }
        return "";
    }

    public static long dateToStamp(String time, String pattern) {
        long l = 0;
        // Returns 0 when parsing fails, and this cannot be told apart from the epoch itself.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            Date date = simpleDateFormat.parse(time);
            l = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }
}
