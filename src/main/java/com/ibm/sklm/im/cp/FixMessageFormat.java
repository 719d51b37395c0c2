package com.ibm.sklm.im.cp;

/**
 * Prepares a message pattern for NLS.bind, which formats like MessageFormat: there a single
 * apostrophe starts quoted text and is dropped, so each apostrophe in the text is doubled to come
 * out as an apostrophe.
 */
public class FixMessageFormat {

	private FixMessageFormat() {
	}

	public static String fixPattern(String pattern) {
		return pattern.replace("'", "''");
	}
}
