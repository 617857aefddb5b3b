/*
 * getClientId scrambles the stored puuid with the stored user name and hashes the result to a
 * lower-case hex string.
 */
package com.obtatec.gameservice.utils;

import com.obtatec.gameservice.account.AccountManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ClientIdUtils {
	private ClientIdUtils() {
	}

	/**
	 * MD5 (lower-case hex) of the stored puuid with the stored user name's characters written into
	 * it: character i goes to position (char + i) % length. An empty puuid is hashed as it is.
	 */
	public static String getClientId() {
		String uuid = AccountManager.getInstance().getPuuid();
		String account = AccountManager.getInstance().getUname();
		// Example: puuid "abcd" and name "AB": 'A' (65) goes to 65 % 4 = 1, giving "aAcd", then
		// 'B' (66 + 1) goes to 67 % 4 = 3, giving "aAcB". The length never changes, and a later
		// character can overwrite an earlier one.
		for (int i = 0; i < account.length() && !uuid.isEmpty(); i++) {
			char c = account.charAt(i);
			int pos = (c + i) % uuid.length();
			uuid = uuid.substring(0, pos) + c + uuid.substring(pos + 1);
		}
		return md5(uuid);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xFF turns the signed byte into 0 to 255, so each byte gives exactly two hex
				// digits.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure yields an empty id instead of an exception.
			return "";
		}
	}
}
