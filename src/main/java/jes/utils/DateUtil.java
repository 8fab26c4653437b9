/*
 * Date helpers built on java.time, using the system clock and ISO yyyy-MM-dd text.
 */
package jes.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期工具，日期文本格式为 yyyy-MM-dd
 */
public class DateUtil {

    private DateUtil() {
    }

    public static String getToday() {
        return LocalDate.now().toString();
    }

    public static String getNowTime() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 将 yyyy-MM-dd 日期按pattern格式化
     */
    public static String formatDateTime(String date, String pattern) {
        // The input must be yyyy-MM-dd; a pattern with time fields fails because a LocalDate has
        // no time.
        return LocalDate.parse(date).format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * 日期偏移years年，返回 yyyy-MM-dd
     */
    public static String getOffsetYear10(String date, int years) {
        // plusYears clamps to the last valid day, so Feb 29 plus one year gives Feb 28.
        return LocalDate.parse(date).plusYears(years).toString();
    }

    /**
     * 上月最后一天
     */
    public static String getLastMonthDay() {
        // Takes the first of this month and subtracts one day, which works for any month length
        // and across year ends.
        return LocalDate.now().withDayOfMonth(1).minusDays(1).toString();
    }
}
