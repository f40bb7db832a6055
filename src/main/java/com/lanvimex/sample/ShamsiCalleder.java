/*
 * Converts Gregorian dates to the solar (Shamsi) calendar and formats them as year/MM/dd text.
 * Each static method builds an inner SolarCalendar, either from the current time or from
 * yyyy-MM-dd text, and its constructor runs calcSolarCalendar to fill the year, month and date
 * fields plus month and weekday names. The conversion takes the day of the Gregorian year and
 * counts solar days from a fixed offset, 79, or 80 in leap years before 1996. It then splits the
 * count into six 31-day months followed by 30-day months.
 */
package com.lanvimex.sample;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShamsiCalleder {
    public static String getCurrentShamsidate() {
        Locale locale = new Locale("en_US");
        ShamsiCalleder shamsiCalleder = new ShamsiCalleder();
        // SolarCalendar is an inner, non-static class, so creating one needs an enclosing
        // ShamsiCalleder instance.
        SolarCalendar solarCalendar = shamsiCalleder.new SolarCalendar();
        // Month and day are zero-padded to two digits with the locale built from "en_US", giving
        // for example 1402/01/05, while the year is not padded.
        return "" + solarCalendar.year + "/" + String.format(locale, "%02d", solarCalendar.month) + "/"
                + String.format(locale, "%02d", solarCalendar.date);
    }
    public static String getCurrentShamsidate(String date) {
        Locale locale = new Locale("en_US");
        ShamsiCalleder shamsiCalleder = new ShamsiCalleder();
        SolarCalendar solarCalendar = shamsiCalleder.new SolarCalendar(date);
        // A text that is no yyyy-MM-dd date has no solar date.
        if (solarCalendar.year == 0)
            return "";
        Log.i("PRS", "mointh is="+solarCalendar.month);
        return "" + solarCalendar.year + "/" + String.format(locale, "%02d", solarCalendar.month) + "/"
                + String.format(locale, "%02d", solarCalendar.date);
    }


    /**
     * Holds one converted date: year, month from 1 to 12 and day of month, plus month and weekday
     * names that stay empty if no conversion ran.
     */
    private class SolarCalendar {
        public String strWeekDay = "";
        public String strMonth = "";
        int date;
        int month;
        int year;

        public SolarCalendar() {
            Date currentTime = new Date();

            calcSolarCalendar(currentTime);
        }

        public SolarCalendar(String date) {
            // Expects yyyy-MM-dd text parsed in the default time zone. On failure the stack trace
            // is printed and year, month and date stay 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = sdf.parse(date);
                System.out.println(this.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (d != null)
                calcSolarCalendar(d);
        }

        public SolarCalendar(Date d) {
            calcSolarCalendar(d);
        }

        private void calcSolarCalendar(Date gDate) {

            // Month and LMonth hold the number of days before each Gregorian month in common and
            // leap years, so indexing by the month and adding the day gives the day of the year.
            int[] Month = new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304,
                    334};
            int[] LMonth = new int[]{0, 31, 60, 91, 121, 152, 182, 213, 244, 274,
                    305, 335};

            // These Date getters read local-time fields: getYear counts from 1900, getMonth from
            // 0, and getDay gives 0 for Sunday through 6 for Saturday.
            int gy = gDate.getYear() + 1900; // gYear
            int gm = gDate.getMonth() + 1; // gMonth
            int gd = gDate.getDate(); // gDay
            int weekDay = gDate.getDay();
            int days;

            // A year counts as a leap year only when divisible by 4. Day numbers above the offset
            // fall in the current solar year, and the rest fall in the last months of the previous
            // one.
            if (gy % 4 != 0) {
                days = Month[gm - 1] + gd;
                if (days > 79) {
                    days = days - 79;
                    // The first 186 solar days form six 31-day months, and later days fill 30-day
                    // months starting at month 7.
                    if (days <= 186) {
                        // Example for 2023-04-20: days is 90 + 20 = 110, and minus 79 that is 31.
                        // It divides by 31 exactly, so the result is month 1, date 31 of year
                        // 1402.
                        if (days % 31 != 0) {
                            month = (days / 31) + 1;
                            date = (days % 31);
                        } else {
                            month = (days / 31);
                            date = 31;
                        }
                        year = gy - 621;
                    } else {
                        // Example for 2023-12-22: 334 + 22 = 356, minus 79 gives 277, and minus
                        // 186 gives 91. That yields month 91 / 30 + 7 = 10 and date 1 of 1402.
                        days = days - 186;
                        if (days % 30 != 0) {
                            month = (days / 30) + 7;
                            date = (days % 30);
                        } else {
                            month = (days / 30) + 6;
                            date = 30;
                        }
                        year = gy - 621;
                    }
                } else {
                    // Days up to the offset fall in months 10 to 12 of the previous solar year.
                    // Adding 10, or 11 after 1996 when the year leaves remainder 1 by 4, shifts
                    // them into place. For 2023-01-01, 1 + 10 = 11, giving month 10, date 11 of
                    // 1401.
                    int add = 10;
                    if (gy > 1996 && gy % 4 == 1)
                        add = 11;

                    days = days + add;
                    if (days % 30 != 0) {
                        month = (days / 30) + 10;
                        date = (days % 30);
                    } else {
                        month = (days / 30) + 9;
                        date = 30;
                    }
                    year = gy - 622;
                }
            } else {
                days = LMonth[gm - 1] + gd;
                // For example, 2024-03-20 gives 60 + 20 = 80, and minus 79 that is 1, giving
                // 1403/01/01.
                int offset = 79;
                if (gy < 1996)
                    offset = 80;

                if (days > offset) {
                    days = days - offset;

                    if (days <= 186) {
                        if (days % 31 != 0) {
                            month = (days / 31) + 1;
                            date = (days % 31);

                        } else {
                            month = (days / 31);
                            date = 31;
                        }
                        year = gy - 621;

                    } else {

                        days = days - 186;
                        if (days % 30 != 0) {
                            month = (days / 30) + 7;
                            date = (days % 30);
                        } else {
                            month = (days / 30) + 6;
                            date = 30;
                        }
                        year = gy - 621;
                    }
                } else {
                    // Unlike the common-year branch, this leap-year branch always adds 10 to days
                    // up to the offset.
                    int add = 10;
                    days = days + add;

                    if (days % 30 != 0) {
                        month = (days / 30) + 10;
                        date = (days % 30);
                    } else {
                        month = (days / 30) + 9;
                        date = 30;
                    }
                    year = gy - 622;
                }
            }

            // Picks the month name that matches the numeric month from 1 to 12.
            switch (month) {
                case 1:
                    strMonth = "فروردين";
                    break;
                case 2:
                    strMonth = "ارديبهشت";
                    break;
                case 3:
                    strMonth = "خرداد";
                    break;
                case 4:
                    strMonth = "تير";
                    break;
                case 5:
                    strMonth = "مرداد";
                    break;
                case 6:
                    strMonth = "شهريور";
                    break;
                case 7:
                    strMonth = "مهر";
                    break;
                case 8:
                    strMonth = "آبان";
                    break;
                case 9:
                    strMonth = "آذر";
                    break;
                case 10:
                    strMonth = "دي";
                    break;
                case 11:
                    strMonth = "بهمن";
                    break;
                case 12:
                    strMonth = "اسفند";
                    break;
            }

            // Each getDay value from 0 (Sunday) to 6 (Saturday) maps to one weekday name.
            switch (weekDay) {
                case 0:
                    strWeekDay = "يکشنبه";
                    break;
                case 1:
                    strWeekDay = "دوشنبه";
                    break;
                case 2:
                    strWeekDay = "سه شنبه";
                    break;
                case 3:
                    strWeekDay = "چهارشنبه";
                    break;
                case 4:
                    strWeekDay = "پنج شنبه";
                    break;
                case 5:
                    strWeekDay = "جمعه";
                    break;
                case 6:
                    strWeekDay = "شنبه";
                    break;
            }
        }

    }

}
