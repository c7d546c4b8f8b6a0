/*
 * Tests each CheckUtil format rule with an accepted value, near misses and null. The ID-number
 * cases show that the check character matches in either case, and that a wrong final character
 * fails even when all seventeen digits are valid.
 */
package com.valdanix.yx.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules that adding a user and editing a profile rest on.
 */
class CheckUtilTest {

    @Test
    void contactDataIsCheckedAndNullIsRefused() {
        assertTrue(CheckUtil.isMobileNO("13812345678"));
        // The second digit 2 lies outside the 3 to 9 range, so the pattern rejects it.
        assertFalse(CheckUtil.isMobileNO("12812345678"));
        // This has ten digits, one short of the eleven the pattern requires.
        assertFalse(CheckUtil.isMobileNO("1381234567"));
        assertFalse(CheckUtil.isMobileNO(null));

        assertTrue(CheckUtil.checkEmail("zhang.san@example.com.cn"));
        assertFalse(CheckUtil.checkEmail("zhang.san@example"));
        assertFalse(CheckUtil.checkEmail("zhang san@example.com"));
        assertFalse(CheckUtil.checkEmail(null));

        assertTrue(CheckUtil.checkIdCard("11010519491231002X"));
        assertTrue(CheckUtil.checkIdCard("11010519491231002x"));
        assertFalse(CheckUtil.checkIdCard("110105194912310021"));
        assertFalse(CheckUtil.checkIdCard("13812345678"));
        assertFalse(CheckUtil.checkIdCard(null));
    }
}
