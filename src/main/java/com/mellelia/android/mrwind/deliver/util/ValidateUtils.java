/*
 * Pure static checks built on precompiled regular expressions that are shared by all calls. isTip
 * narrows isTel, and isTel widens isMobileNO. isValidIdCard first matches the shape of the number,
 * then checks the birth date through isValidBirthDate, and for 18 characters the weighted check
 * character last. The date check depends on the current clock, so a date that fails today can pass
 * later.
 */
package com.mellelia.android.mrwind.deliver.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Checks of what riders type in: phone numbers, e-mail addresses and resident ID numbers. Every
 * check returns false for null and does not trim.
 */
public class ValidateUtils {
    /** Mainland mobile number: 11 digits, 1 then 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Landline: an optional area code (0 and 2 or 3 digits, optionally followed by '-'), a local
     * number of 7 or 8 digits not starting with 0, and an optional extension ("-" and 1 to 4 digits).
     */
    private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,4})?$");
    /**
     * Digits only; isTip uses it to reject the hyphens that LANDLINE would allow.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[0-9Xx]$");

    /** ISO 7064 MOD 11-2 weights of the first 17 digits of an 18-digit ID. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each remainder 0..10. */
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * A landline (with or without area code and extension) or a mobile number.
     */
    public static boolean isTel(String tel) {
        return tel != null && (LANDLINE.matcher(tel).matches() || isMobileNO(tel));
    }

    /**
     * The customer phone typed on the add-order keypad: digits only, a mobile number or a landline
     * with or without its area code.
     */
    public static boolean isTip(String tip) {
        // For example, "01012345678" passes while "010-12345678" fails on DIGITS, even though
        // isTel accepts it.
        return tip != null && DIGITS.matcher(tip).matches() && isTel(tip);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * A resident ID number: 15 digits with a valid 19yyMMdd birth date at 7..12, or 17 digits with
     * a valid yyyyMMdd birth date at 7..14 followed by the ISO 7064 MOD 11-2 check character
     * (0-9 or X, either case). A birth date in the future is not valid.
     */
    public static boolean isValidIdCard(String id) {
        if (id == null) {
            return false;
        }
        // The 15-digit form has no check digit and a two-digit year taken as 19yy, so "00" means
        // 1900.
        if (ID_15.matcher(id).matches()) {
            return isValidBirthDate(1900 + Integer.parseInt(id.substring(6, 8)),
                    Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12)));
        }
        if (!ID_18.matcher(id).matches()) {
            return false;
        }
        if (!isValidBirthDate(Integer.parseInt(id.substring(6, 10)),
                Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)))) {
            return false;
        }
        // Only digits reach this loop, because ID_18 matched; the 18th character is excluded,
        // since it may be X.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // For example, a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be
        // 'X' or 'x'.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK[sum % 11];
    }

    private static boolean isValidBirthDate(int year, int month, int day) {
        // Years before 1900 and months outside 1..12 are rejected before Calendar sees them; a
        // lenient Calendar would otherwise roll month 13 into the next year.
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the date compared below is midnight of the birth day.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum respects leap years, so day 29 of month 2 passes for 2000 and fails for
        // 1900.
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Midnight of today is not after now, so a birth date of today counts as valid.
        return !calendar.after(Calendar.getInstance());
    }
}
