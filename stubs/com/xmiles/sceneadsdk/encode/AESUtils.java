// Stand-in for the xmiles ad SDK (not served by any registry): AES of a string with a fixed key of
// the stand-in (not the SDK's), as Base64.
package com.xmiles.sceneadsdk.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtils {

    private static final byte[] KEY = "stand-in-aes-key".getBytes(StandardCharsets.UTF_8);

    private AESUtils() {
    }

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] out = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
