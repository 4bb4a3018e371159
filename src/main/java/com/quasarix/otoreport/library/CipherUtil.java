package com.quasarix.otoreport.library;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with a random IV in front of the cipher text. The key is the SHA-256 of the given key
 * text; an empty key means the app's own key.
 */
public class CipherUtil {
    private static final String APP_KEY = "schedule-app-key";

    public byte[] encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] data = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, data, iv.length, body.length);
        return data;
    }

    /** Turns encrypted bytes into text for a form field or a JSON value. */
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] decrypt(String encodedText, String key) throws Exception {
        byte[] data = Base64.getDecoder().decode(encodedText);
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256")
                .digest((key.equals("") ? APP_KEY : key).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
