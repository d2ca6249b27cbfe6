/*
 * Checks EffProdInvDAO.isEffUsageOccuredAfterDate against days before, on and after the cut-off,
 * and against rows of other months. The method takes the cut-off time, the month holding the
 * cut-off, the month of the row and the row's day mask.
 */
package com.ibm.license.mgmt.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * Whether a remote instance counts as used from the first not signed day on: the eff_prod_inv
 * row of a month holds one bit per day (day d is bit d-1).
 */
public class EffProdInvDAOTest {

    private static final Timestamp MARCH = Timestamp.valueOf("2012-03-01 00:00:00");
    private static final Timestamp CUT_OFF = Timestamp.valueOf("2012-03-10 12:00:00");

    /**
     * Gives a mask with only the given day's bit set: day(1) is 1, day(10) is 512, day(31) is 1 <<
     * 30.
     */
    private static int day(int dayOfMonth) {
        return 1 << (dayOfMonth - 1);
    }

    @Test
    public void usageInTheCutOffMonthCountsFromTheCutOffDayOn() {
        // Days 3 and 9 give mask 260, and both lie before the 10th, so no usage counts even though
        // the mask is non-zero.
        assertFalse(EffProdInvDAO.isEffUsageOccuredAfterDate(CUT_OFF, MARCH, MARCH, day(3) | day(9)));
        // The cut-off day itself counts, even though the cut-off falls at noon on that day.
        assertTrue(EffProdInvDAO.isEffUsageOccuredAfterDate(CUT_OFF, MARCH, MARCH, day(10)));
        assertTrue(EffProdInvDAO.isEffUsageOccuredAfterDate(CUT_OFF, MARCH, MARCH, day(31)));
    }

    @Test
    public void otherMonthsAndMissingRows() {
        Timestamp april = Timestamp.valueOf("2012-04-01 00:00:00");
        Timestamp february = Timestamp.valueOf("2012-02-01 00:00:00");
        // A later month counts with any set bit but not with an empty mask; an earlier month or a
        // missing month never counts, whatever its bits.
        assertTrue(EffProdInvDAO.isEffUsageOccuredAfterDate(CUT_OFF, MARCH, april, day(1)));
        assertFalse(EffProdInvDAO.isEffUsageOccuredAfterDate(CUT_OFF, MARCH, april, 0));
        assertFalse(EffProdInvDAO.isEffUsageOccuredAfterDate(CUT_OFF, MARCH, february, day(28)));
        assertFalse(EffProdInvDAO.isEffUsageOccuredAfterDate(CUT_OFF, MARCH, null, day(20)));
    }
}
