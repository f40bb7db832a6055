package com.lanvimex.sample;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Turns a solar (Jalali) date back into a Gregorian one. It follows the same day counts as
 * ShamsiCalleder, so a date shown by ShamsiCalleder converts back to the day it came from: the
 * solar year starts on Gregorian day 80 (day 81 in leap years before 1996), its first six months
 * have 31 days and the rest 30.
 */
public class JalaliCalendar {

    /**
     * Reads "year/month/day" (e.g. "1402/01/05" or "1371/5/17") and returns the Gregorian day at
     * midnight in the default time zone.
     */
    public Date getGregorianDate(String jalali) {
        String[] parts = jalali.trim().split("/");
        int jy = Integer.parseInt(parts[0].trim());
        int jm = Integer.parseInt(parts[1].trim());
        int jd = Integer.parseInt(parts[2].trim());
        // Day of the solar year, 1-based.
        int day = jm <= 6 ? (jm - 1) * 31 + jd : 186 + (jm - 7) * 30 + jd;

        int gy = jy + 621;
        int offset = (gy % 4 == 0 && gy < 1996) ? 80 : 79;
        int yearLength = gy % 4 == 0 ? 366 : 365;
        int dayOfYear = day + offset;
        if (dayOfYear > yearLength) {
            // Months 10-12 reach into the next Gregorian year, counted from its 1 January with
            // the same offsets ShamsiCalleder adds.
            gy++;
            int add = (gy > 1996 && gy % 4 == 1) ? 11 : 10;
            dayOfYear = day - 276 - add;
        }
        Calendar calendar = new GregorianCalendar(gy, Calendar.JANUARY, 1);
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        return calendar.getTime();
    }
}
