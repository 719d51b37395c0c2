/*
 * Stand-in for the vendor FIPS crypto provider "IBMJCEPlusFIPS", which can't be had here.
 * It offers the SecureRandom algorithm StandardGenerator asks for (SHA256DRBG) and hands
 * each request on to the JDK's own DRBG.
 */
package com.ibm.crypto.plus.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class IBMJCEPlusFIPS extends Provider {
	private static final long serialVersionUID = 1L;

	public IBMJCEPlusFIPS() {
		super("IBMJCEPlusFIPS", "1.0", "Stand-in FIPS provider handing on to the JDK's DRBG");
		put("SecureRandom.SHA256DRBG", DRBG.class.getName());
	}

	/** A SecureRandom engine backed by the JDK's DRBG. */
	public static final class DRBG extends SecureRandomSpi {
		private static final long serialVersionUID = 1L;
		private final SecureRandom drbg;

		public DRBG() throws NoSuchAlgorithmException {
			drbg = SecureRandom.getInstance("DRBG");
		}

		@Override
		protected void engineSetSeed(byte[] seed) {
			drbg.setSeed(seed);
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			drbg.nextBytes(bytes);
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			return drbg.generateSeed(numBytes);
		}
	}
}
