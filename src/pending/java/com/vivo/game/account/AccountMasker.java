/*
 * Masks an account string for display, choosing the email, phone-number or plain form by
 * AccountValidator checks and keeping a few leading characters plus the last one.
 */
package com.vivo.game.account;

import android.text.TextUtils;

public class AccountMasker {

    public static String maskAccount(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (AccountValidator.isEmail(str)) {
            String[] split = str.split("@");
            int length = split[0].length();
            if (length > 3) {
                int i = length - 3;
                if (i > 4) {
                    i = 4;
                }
                return split[0].substring(0, i) + "**" + split[0].substring(split[0].length() - 1) + "@" + split[1];
            }
            return str;
        } else if (AccountValidator.isPhoneNumber(str)) {
            // Keeps the first three characters and everything from index 7, so an 11-digit number
            // shows 3 digits, four stars and the last 4.
            return str.substring(0, 3) + "****" + str.substring(7);
        } else {
            int length2 = str.length();
            if (length2 > 3) {
                int i2 = length2 - 3;
                if (i2 > 4) {
                    i2 = 4;
                }
                return str.substring(0, i2) + "**" + str.substring(str.length() - 1);
            } else if (length2 == 3) {
                return str.substring(0, 1) + "*" + str.substring(str.length() - 1);
            } else if (length2 == 2) {
                return str.substring(0, 1) + "*";
            } else {
                return str;
            }
        }
    }
}
