/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both public methods build the key from a password through
 * generateKey, so decryption needs a password that yields the same 16 characters.
 */
package com.king.world.health.utils;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private final static String AESTYPE = "AES/ECB/PKCS5Padding";

    /***
     * 加密
     *
     * @param key
     *            加密密码
     * @param data
     *            明文数据
     */
    public static String encrypt(String key, String data) {
        byte[] retByte = null;
        // 生产密钥
        Key k = null;
        try {
            k = generateKey(key);
            // 加密
            Cipher c = Cipher.getInstance(AESTYPE);
            c.init(Cipher.ENCRYPT_MODE, k);
            // The plaintext is encoded with the platform default charset, and decrypt rebuilds the
            // string with that same default, so both ends must share it.
            retByte = c.doFinal(data.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String(Base64.encode(retByte));
    }

    /***
     * 解密
     *
     * @param key
     *            解密密码
     * @param data
     *            密文数据
     */
    public static String decrypt(String key, String data) {

        byte[] retByte = null;
        // 生产密钥
        Key k = null;
        try {
            k = generateKey(key);
            // 解密
            Cipher c = Cipher.getInstance(AESTYPE);
            c.init(Cipher.DECRYPT_MODE, k);
            retByte = c.doFinal(Base64.decode(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (retByte == null) {
            return null;
        }
        // trim drops leading and trailing whitespace, so plaintext that starts or ends with spaces
        // comes back shorter.
        return new String(retByte).trim();
    }

    /***
     * 生成密钥
     */
    private static Key generateKey(String key) throws Exception {
        if (key == null) {
            key = "";
        }

        // Pads the password with '0' or cuts it to exactly 16 characters, so "abc" becomes "abc"
        // followed by thirteen '0's.
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] data = null;
        try {
            // Sixteen ASCII characters give a 16-byte AES-128 key. Non-ASCII characters take more
            // UTF-8 bytes, and any length other than 16, 24 or 32 makes Cipher.init throw, which
            // the callers catch.
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(data, "AES");
    }
}
