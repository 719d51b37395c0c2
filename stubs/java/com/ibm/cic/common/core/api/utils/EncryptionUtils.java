/*
 * Stand-in for the installation host's password encryption (the host can't be had here):
 * a reversible encoding, "enc:" and the Base64 of the UTF-8 text. Null stays null, and text
 * that was never encoded decrypts to itself, so a validator handed plain text still reads it.
 */
package com.ibm.cic.common.core.api.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class EncryptionUtils {
	private static final String MARK = "enc:";

	private EncryptionUtils() {
	}

	public static String encrypt(String text) {
		return text == null ? null : MARK + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String text) {
		if (text == null || !text.startsWith(MARK))
			return text;
		return new String(Base64.getDecoder().decode(text.substring(MARK.length())), StandardCharsets.UTF_8);
	}
}
