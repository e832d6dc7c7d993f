/*
 * Pins the date checks in CommonUtils: validateDates accepts two empty dates, unpadded months and
 * days, and an end on or after the start, and rejects an empty start with an end, a start after
 * the end, and dates written in words.
 */
package com.quavovo.donations.aim.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void dateRules() {
        assertTrue(CommonUtils.validateDates("", ""));
        assertTrue(CommonUtils.validateDates("2024-03-5", "2024-3-05"));
        assertTrue(CommonUtils.validateDates("2024-02-28", "2024-03-1"));
        assertFalse(CommonUtils.validateDates("2024-03-2", "2024-03-1"));
        assertFalse(CommonUtils.validateDates("", "2024-03-1"));
        assertFalse(CommonUtils.validateDates("5 March 2024", "2024-03-6"));

        // For validateAfterDate, a past date or today passes and only a date after today fails.
        assertTrue(CommonUtils.validateAfterDate("2024-3-5", CommonUtils.getCurrentDate()));
        assertTrue(CommonUtils.validateAfterDate(CommonUtils.getCurrentDate(), CommonUtils.getCurrentDate()));
        assertFalse(CommonUtils.validateAfterDate("2999-1-1", CommonUtils.getCurrentDate()));
    }
}
