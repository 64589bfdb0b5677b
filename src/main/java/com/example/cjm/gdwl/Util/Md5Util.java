/*
 * Computes MD5 digests as lowercase hex and builds the per-user request key from a fixed salt and
 * the user id.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;

import com.example.cjm.gdwl.userFactory.UserFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要（小写十六进制）
 */
public class Md5Util {
    private static final String KEY_SALT = "YOUR_KEY_SALT";

    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes of the input, giving a 16-byte digest.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff gives a value from 0 to 255, so each byte prints as exactly
                // two hex digits, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked; MD5 and UTF-8 are standard on the
            // platform.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 请求所带的key：盐加当前用户ID的MD5
     */
    public static String getKey(Context context) {
        // The salt comes first, followed by the user id as text.
        return MD5(KEY_SALT + UserFactory.createUser(context).getUserId());
    }
}
