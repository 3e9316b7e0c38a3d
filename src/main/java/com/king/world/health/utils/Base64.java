package com.king.world.health.utils;

/**
 * Base64 as AesUtils uses it: standard alphabet, no line breaks.
 */
public class Base64 {

    public static char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }

    /**
     * Line breaks and other whitespace in the text are skipped before decoding.
     */
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
