/*
 * One static helper maps each digit by its offset from its own zero: '٣' is 3 past '٠', so it
 * becomes '3'. A null text fails on length().
 */
package net.pellemex.utilities;

public class DigitHelper {

    /**
     * Replaces Arabic-Indic (٠-٩) and Persian (۰-۹) digits with 0-9; other characters stay.
     */
    public static String arabicToenglish(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '٠' && c <= '٩')
                c = (char) ('0' + (c - '٠'));
            else if (c >= '۰' && c <= '۹')
                c = (char) ('0' + (c - '۰'));
            builder.append(c);
        }
        return builder.toString();
    }
}
