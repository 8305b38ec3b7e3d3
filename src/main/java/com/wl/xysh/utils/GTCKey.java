package com.wl.xysh.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the reply bodies the server seals: Base64 text of the AES/ECB/PKCS5Padding cipher of the
 * UTF-8 JSON, under the key shared with the server.
 */
public class GTCKey {

    private static final String KEY = "xyshGTCKey2019ab";

    /**
     * @return the JSON text, or "" when the body cannot be opened
     */
    public static String decryptParams(String params) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] bytes = cipher.doFinal(Base64.decode(params, Base64.DEFAULT));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
