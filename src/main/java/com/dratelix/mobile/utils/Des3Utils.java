package com.dratelix.mobile.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Des:3DES加密 of the AppInfo field sent with login and auto-login.
 * The server decrypts with the same key, then strips the trailing zero bytes of padding.
 */
public class Des3Utils {

    /** 24-byte DESede key shared with the server. */
    private static final String KEY = "dratelix-mall-appinfo-k1";

    /**
     * Pads the UTF-8 bytes of the text with zero bytes up to a multiple of 8 (the DES block
     * size). Text whose length is already a multiple of 8 is not padded.
     */
    public static byte[] padding(String str) {
        byte[] src = str.getBytes(StandardCharsets.UTF_8);
        int length = (src.length + 7) / 8 * 8;
        return Arrays.copyOf(src, length);
    }

    /**
     * Encrypts data that padding() has already brought to whole blocks.
     */
    public byte[] encryptData(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
        return cipher.doFinal(data);
    }
}
