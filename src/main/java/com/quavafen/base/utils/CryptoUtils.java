/*
 * Encrypts text with AES in CBC mode and returns it as Base64. getInstance hands out one shared
 * instance, which EncryptUtils also returns. Each call builds its own Cipher, so calls share no
 * cipher state.
 */
package com.quavafen.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV given as text (the pair AppContext holds).
 */
public final class CryptoUtils {

    private static final CryptoUtils INSTANCE = new CryptoUtils();

    private CryptoUtils() {
    }

    public static CryptoUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Encrypts plain (encoded with charset) under key and iv, taken as UTF-8 bytes (16/24/32-byte
     * key, 16-byte IV), and returns the cipher text as Base64 without line breaks.
     */
    public String encrypt(String plain, String charset, String key, String iv) throws Exception {
        // The call throws if the key is not 16, 24 or 32 bytes, if the IV is not 16 bytes, or if
        // the charset is unknown.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding rounds up to the next 16-byte block: 5 plain bytes give 16 cipher bytes
        // and 24 Base64 characters, and 16 plain bytes give 32 cipher bytes and 44 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(charset)), Base64.NO_WRAP);
    }
}
