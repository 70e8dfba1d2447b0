/*
 * Hashes a string's UTF-8 bytes with MD5 for request signing and returns the 32-character
 * lower-case hex form.
 */
package cn.pelvolix.search.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs request parameters.
 */
public class SignUtils {

    /**
     * The lower-case MD5 hex of the text, or "" when no digest is available.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 prints as ff and not
                // as a negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
