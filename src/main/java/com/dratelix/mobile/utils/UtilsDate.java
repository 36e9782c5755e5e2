package com.dratelix.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Des:日期工具类
 * Times given as text are milliseconds since 1970, e.g. the digits of the server's "/Date(ms)/"
 * that Utils.getNumberFromString takes out. Formatting uses the device's time zone unless said.
 */
public class UtilsDate {

    /**
     * 毫秒转日期字符串, e.g. ("1589000000000", "yyyy-MM-dd") gives "2020-05-09".
     * The time must be a number, or NumberFormatException is thrown.
     */
    public static String ConverLongToDate(String time, String format) {
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(time)));
    }

    /**
     * 毫秒转日期字符串, the same as ConverLongToDate.
     */
    public static String formatDate(String time, String format) {
        return ConverLongToDate(time, format);
    }

    /**
     * 日期转字符串 "yyyy-MM-dd".
     */
    public static String ConverDateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds. Text in another form gives 0.
     */
    public static long dateToLong(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 当前时间毫秒数
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getYMD() {
        return ConverDateToString(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份, counted from 0 (January) as DatePickerDialog expects.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 当前日(day of the month)
     */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当前时间的UTC时间, in the given format, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String Local2UTC(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }
}
