package com.ibm.sklm.cp.passwordrules;

/**
 * This interface defines the contract for comparing a clear text password and a
 * hashed password If a password string supplied to a ComparePassword keyword or
 * parser method is not null, and if the user provides an implementation of this
 * interface, then it will be used to perform password comparison.
 */
public interface PasswordComparisonInterface {

	/**
	 * This method compares a string against a hash value
	 * 
	 * @param password
	 *            the string to be compared
	 * @param oldHashedPassword
	 *            the hash value for an old password
	 * @return true if the hash value of the supplied password is the same as
	 *         the oldHashedPassword parameter
	 */
	public boolean hashAndCompare(String password, byte[] oldHashedPassword);

}
