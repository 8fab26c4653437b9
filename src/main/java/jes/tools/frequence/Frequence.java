/*
 * Represents one period of a frequency by a date and steps back whole periods, returning the last
 * day of the earlier period.
 */
package jes.tools.frequence;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/**
 * 某频度下的一期，以日期表示；前n期以其最后一天表示，如月频度 2026-11-30 的上期为 2026-10-31
 */
public class Frequence {

    private final LocalDate date;

    private final FrequenceType type;

    private Frequence(LocalDate date, FrequenceType type) {
        this.date = date;
        this.type = type;
    }

    public static Frequence getInstance(String date, FrequenceType type) {
        return new Frequence(LocalDate.parse(date), type);
    }

    public Frequence prev() {
        return prev(1);
    }

    public Frequence prev(int periods) {
        int months = type.getMonths();
        // Day frequency has 0 months per period, so it subtracts days, crossing months and years
        // as LocalDate does.
        if (months == 0) {
            return new Frequence(date.minusDays(periods), type);
        }
        // Steps back from the first of the month, so days past a month's end never occur, then
        // rounds the month up to a multiple of months. E.g. quarter from month 11: month 8, then
        // endMonth ((8-1)/3+1)*3 = 9, so the result is the last day of month 9.
        LocalDate first = date.withDayOfMonth(1).minusMonths((long) months * periods);
        int endMonth = ((first.getMonthValue() - 1) / months + 1) * months;
        return new Frequence(LocalDate.of(first.getYear(), endMonth, 1).with(TemporalAdjusters.lastDayOfMonth()), type);
    }

    public String getDataDate() {
        return date.toString();
    }
}
