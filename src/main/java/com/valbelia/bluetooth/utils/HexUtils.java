/*
 * Turns bytes into a compact lower-case hex string, two characters per byte.
 */
package com.valbelia.bluetooth.utils;

public class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte, no separators.
     */
    public static String toHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // For 0xAB, the sign-extended shift gives -6 and the mask turns it into 10, so 'a' is
            // written.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
