// Stand-in for the maker's native request signer (com.prinotec.nativeutils, a JNI library with a
// secret that is not in the tree). The backend replacement (stubs/server) checks the same
// signature. The algorithm, exactly:
//   1. Take the given parameters (the five base parameters os, version, app_id, channel_id,
//      device_id); drop an entry whose key is null; a null value counts as "".
//   2. Sort them by key in String.compareTo order (UTF-16 code units, as TreeMap does).
//   3. Join "key=value" pairs with '&' (no URL encoding), e.g. "app_id=1&channel_id=004&...".
//   4. Append "&key=" + SALT, SALT being "walker-sign-v1".
//   5. The signature is SHA-256 of the UTF-8 bytes of that text, as 64 lowercase hex digits.
// The context is not used (the native one checks the calling app's package signature).
// Example: os=35, version=6.0.5, app_id=1, channel_id=004, device_id=abc signs the text
// "app_id=1&channel_id=004&device_id=abc&os=35&version=6.0.5&key=walker-sign-v1" as
// 6118c9f85fe30be424dcd96265c112c4cbe382b7c6494a153b1a1183695eb79a.
package com.prinotec.nativeutils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class HBNativeUtils {
    public static final String SALT = "walker-sign-v1";

    private HBNativeUtils() {
    }

    public static String getEncodeRequestString(Map<String, String> params, Context context) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                sorted.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append("&key=").append(SALT);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 missing", e);
        }
    }
}
