/*
 * Lists the supported frequencies, each with a label and its months per period, which Frequence
 * uses to step back.
 */
package jes.tools.frequence;

import java.util.Locale;

/**
 * 频度
 */
public enum FrequenceType {
    day("日", 0), month("月", 1), quarter("季", 3), halfyear("半年", 6), year("年", 12);

    private final String text;

    /** 每期的月数，日频度为0 */
    private final int months;

    FrequenceType(String text, int months) {
        this.text = text;
        this.months = months;
    }

    public String getText() {
        return text;
    }

    public int getMonths() {
        return months;
    }

    public static FrequenceType getTypeByString(String type) {
        // Trims and lowercases before valueOf, so " Month " maps to month; an unknown name throws
        // IllegalArgumentException.
        return valueOf(type.trim().toLowerCase(Locale.ROOT));
    }
}
