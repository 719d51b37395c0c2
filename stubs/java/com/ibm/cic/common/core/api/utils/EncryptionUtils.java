/*
 * Stand-in for the installation host's password encryption (the host can't be had here):
 * a reversible encoding, Base64 of the UTF-8 text. Null stays null.
 */
package com.ibm.cic.common.core.api.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class EncryptionUtils {
	private EncryptionUtils() {
	}

	public static String encrypt(String text) {
		return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String text) {
		return text == null ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
