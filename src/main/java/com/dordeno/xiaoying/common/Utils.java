/*
 * Small string helpers: hex encoding of byte arrays and a null-or-empty check.
 */
package com.dordeno.xiaoying.common;

public class Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex of the bytes, with the separator (if not null) between two bytes.
     */
    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            // The mask after the shift removes the sign of negative bytes. For the byte -85, >> 4
            // gives -6 and & 0xF gives 10, so the high digit is a; the low digit is -85 & 0xF =
            // 11, or b, giving "ab".
            sb.append(HEX[(bytes[i] >> 4) & 0xF]).append(HEX[bytes[i] & 0xF]);
        }
        return sb.toString();
    }

    public static boolean isEmpty(String text) {
        // Only null or a length of zero counts as empty; a string of spaces does not.
        return text == null || text.length() == 0;
    }
}
