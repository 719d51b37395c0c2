/*
 * Stand-in for the vendor FIPS crypto provider "IBMJCEFIPS", which can't be had here.
 * It offers the SecureRandom algorithm StandardGenerator asks for (SHA2DRBG), handing
 * on to the JDK's DRBG through the same engine as the IBMJCEPlusFIPS stand-in.
 */
package com.ibm.crypto.fips.provider;

import com.ibm.crypto.plus.provider.IBMJCEPlusFIPS;

import java.security.Provider;

public final class IBMJCEFIPS extends Provider {
	private static final long serialVersionUID = 1L;

	public IBMJCEFIPS() {
		super("IBMJCEFIPS", "1.0", "Stand-in FIPS provider handing on to the JDK's DRBG");
		put("SecureRandom.SHA2DRBG", IBMJCEPlusFIPS.DRBG.class.getName());
	}
}
