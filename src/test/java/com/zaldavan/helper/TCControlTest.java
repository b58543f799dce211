/*
 * Checks TCControl.isValidTcNo on one accepted eleven-digit number and four rejected variants of
 * it.
 */
package com.zaldavan.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TCControlTest {

    @Test
    public void acceptsANumberWhoseTwoCheckDigitsFit() {
        assertTrue(new TCControl("10000000146").isValidTcNo());
    }

    @Test
    public void refusesShortNumbersALeadingZeroAndWrongCheckDigits() {
        // The variants are ten digits, a leading zero, and a changed tenth or eleventh digit.
        assertFalse(new TCControl("1000000014").isValidTcNo());
        assertFalse(new TCControl("00000000146").isValidTcNo());
        assertFalse(new TCControl("10000000156").isValidTcNo());
        assertFalse(new TCControl("10000000147").isValidTcNo());
    }
}
