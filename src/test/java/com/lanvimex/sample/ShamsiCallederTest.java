/*
 * Checks getCurrentShamsidate on fixed days, including the first days of 1402 and 1403 and the
 * first of month 7. A date already in slash form gives an empty string.
 */
package com.lanvimex.sample;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShamsiCallederTest {

    @Test
    public void convertsGregorianDaysToTheSolarCalendar() {
        assertEquals("1402/01/01", ShamsiCalleder.getCurrentShamsidate("2023-03-21"));
        assertEquals("1401/10/11", ShamsiCalleder.getCurrentShamsidate("2023-01-01"));
        assertEquals("1402/07/01", ShamsiCalleder.getCurrentShamsidate("2023-09-23"));
        // 2024-03-20 maps to 1403/01/01, one calendar day earlier than the year before, where
        // 2023-03-21 maps to 1402/01/01.
        assertEquals("1403/01/01", ShamsiCalleder.getCurrentShamsidate("2024-03-20"));
        assertEquals("", ShamsiCalleder.getCurrentShamsidate("1402/01/01"));
    }
}
