/*
 * Stand-in for the installation host's message formatter (the host can't be had here):
 * it formats like java.text.MessageFormat.
 */
package com.ibm.cic.common.core.model.internal;

import java.text.MessageFormat;

public final class NLS {
	private NLS() {
	}

	public static String bind(String message) {
		return bind(message, (Object[]) null);
	}

	public static String bind(String message, Object binding) {
		return bind(message, new Object[] { binding });
	}

	public static String bind(String message, Object[] bindings) {
		return MessageFormat.format(message, bindings);
	}
}
