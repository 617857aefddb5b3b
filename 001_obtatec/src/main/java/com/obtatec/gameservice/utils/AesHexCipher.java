/*
 * Encrypts a UTF-8 string with AES in CBC mode with PKCS5 padding and returns the ciphertext as
 * uppercase hex; any failure gives an empty string rather than an exception.
 */
package com.obtatec.gameservice.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加密并以十六进制字符串输出。
 */
public final class AesHexCipher {
    public static String encrypt(String key, String data, String iv) {
        try {
            // Key and IV are both taken as UTF-8 bytes, so each must encode to a valid AES length
            // (16, 24 or 32 bytes for the key, 16 for the IV), or the catch returns "".
            return toHexString(encryptAes(key.getBytes("UTF-8"), data.getBytes("UTF-8"), iv));
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] encryptAes(byte[] key, byte[] data, String iv) throws Exception {
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(data);
    }

    private static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            appendHexByte(sb, b[i]);
        }
        return sb.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        String hexDigits = "0123456789ABCDEF";
        // Masking with 15 after the shift removes sign extension: for byte -1, (-1 >> 4) & 15 = 15
        // and -1 & 15 = 15, which gives "FF".
        sb.append(hexDigits.charAt((b >> 4) & 15)).append(hexDigits.charAt(b & 15));
    }

    public static String encryptWithDefaultKey(String msgData) {
        if (msgData == null) {
            msgData = "";
        }
        // A null message becomes an empty one, and padding still yields one 16-byte block, which
        // is 32 hex characters.
        return encrypt("KEY_PLACEHOLDER_", msgData, "0102030405060708");
    }
}
