package com.obtatec.gameservice.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加密并以十六进制字符串输出。
 */
public final class AesHexCipher {
    public static String encrypt(String str, String strData, String ivString) {
        try {
            byte[] keyData = str.getBytes("UTF-8");
            byte[] binary = encryptAes(keyData, strData.getBytes("UTF-8"), ivString);
            return toHexString(binary);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] encryptAes(byte[] strKey, byte[] strData, String ivBytes) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(ivBytes.getBytes("UTF-8"));
        SecretKeySpec key = new SecretKeySpec(strKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(1, key, zeroIv);
        return cipher.doFinal(strData);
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
        String HEX_TABLE = "0123456789ABCDEF";
        sb.append(HEX_TABLE.charAt((b >> 4) & 15)).append(HEX_TABLE.charAt(b & 15));
    }

    public static String encryptWithDefaultKey(String msgData) {
        if (msgData == null) {
            msgData = "";
        }
        return encrypt("KEY_PLACEHOLDER_", msgData, "0102030405060708");
    }
}
