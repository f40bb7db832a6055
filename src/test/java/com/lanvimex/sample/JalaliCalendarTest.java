/*
 * Checks that JalaliCalendar.getGregorianDate reverses ShamsiCalleder.getCurrentShamsidate for
 * every day from 1 January 1990 through 31 December 2029, with both sides formatted as yyyy-MM-dd,
 * and that an unpadded Shamsi date is also accepted.
 */
package com.lanvimex.sample;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JalaliCalendarTest {

    @Test
    public void turnsEveryShamsiDateBackIntoItsDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = new GregorianCalendar(1990, Calendar.JANUARY, 1);
        while (day.get(Calendar.YEAR) < 2030) {
            String gregorian = format.format(day.getTime());
            String shamsi = ShamsiCalleder.getCurrentShamsidate(gregorian);
            // The Shamsi string is the failure message, so a day that fails to round-trip shows
            // its converted form next to the expected Gregorian day.
            assertEquals(shamsi, gregorian, format.format(new JalaliCalendar().getGregorianDate(shamsi)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The date picker writes months and days without padding.
        assertEquals("1992-08-08", format.format(new JalaliCalendar().getGregorianDate("1371/5/17")));
    }
}
