/*
 * Hashes a string with MD5 over its UTF-8 bytes and renders the digest as hex text.
 */
package com.example.administrator.mfxd.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * 密码MD5加密，返回32位小写十六进制
     */
    public static String encrypt(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so each byte prints
                // as exactly two digits, here ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
