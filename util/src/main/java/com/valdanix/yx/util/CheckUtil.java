package com.valdanix.yx.util;

import java.util.regex.Pattern;

/**
 * Format checks of a user's contact data; a null value is never valid.
 */
public class CheckUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");

    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String ID_CARD_CHECK_CODES = "10X98765432";

    /** 手机号: eleven digits, starting with 13 to 19. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 18 位身份证号, whose last character is the check code of the first seventeen. */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_CARD_WEIGHTS.length; i++) {
            // The pattern already proved the first seventeen characters are digits, so each term
            // is 0 to 9 times its weight.
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // A sum of 167 gives 167 % 11 = 2, so the check code must be 'X'. A lowercase 'x' passes
        // through toUpperCase.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK_CODES.charAt(sum % 11);
    }
}
