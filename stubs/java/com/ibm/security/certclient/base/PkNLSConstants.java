/*
 * Stand-in for the vendor certificate client's message constants, which can't be had here:
 * the two message prefixes StandardGenerator puts before a provider error.
 */
package com.ibm.security.certclient.base;

public final class PkNLSConstants {
	public static final String NO_SUCH_ALGORITHM_EXCEPTION = "No such algorithm: ";
	public static final String INVALID_PROVIDER = "Invalid provider: ";

	private PkNLSConstants() {
	}
}
