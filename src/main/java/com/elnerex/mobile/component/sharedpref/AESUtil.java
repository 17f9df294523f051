/*
 * Turns strings into single-line Base64 AES/CBC ciphertext and back. Both entry points use one
 * fixed key and IV, so the same input always yields the same output. The preference store relies
 * on this to find an entry again by re-encrypting its plain key.
 */
package com.elnerex.mobile.component.sharedpref;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AESUtil {

    private static final String DEFAULT_PASSWORD = "REPLACE_WITH_32_BYTE_AES_KEY_XXX";
    private static final String IV = "1234567812345678";

    static String decrypt(String data) throws Exception {
        return decrypt2(data, IV.getBytes(), DEFAULT_PASSWORD);
    }

    static String encrypt(String data) throws Exception {
        return encrypt(data, IV.getBytes(), DEFAULT_PASSWORD);
    }

    private static String encrypt(String data, byte[] iv, String password) throws Exception {
        // The key bytes come from the platform default charset, and AES only accepts 16, 24 or 32
        // byte keys; any other length makes init throw.
        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        // PKCS7 padding always adds at least one byte: a 5-byte input becomes 16 bytes of
        // ciphertext, which Base64 renders as 24 characters.
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // Base64.DEFAULT wraps long output with line breaks, and stripping them keeps the result
        // on one line.
        return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8")
                .replaceAll("\r\n", "")
                .replaceAll("\r", "")
                .replaceAll("\n", "");
    }

    private static String decrypt2(String data, byte[] iv, String password) {
        String decrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] decoded = Base64.decode(data.getBytes(), Base64.DEFAULT);
            decrypted = new String(cipher.doFinal(decoded), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
}
