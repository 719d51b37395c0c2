package com.ibm.sklm.cp.passwordrules;

/**
 * This interface defines the contract for a password dictionary implementation
 * to use in providing "Not In Dictionary" password rule validation If the user
 * provides an implementation of this interface, then it may be used instead of
 * the default setting where no such implementation has been supplied
 */
public interface PasswordDictionaryInterface {

	/**
	 * This method is used to check whether or not the supplied String is in a
	 * password dictionary or not
	 * 
	 * @param password
	 *            The string to check
	 * @return true if the dictionary contains this string, false in all other
	 *         cases
	 */
	public boolean inDictionary(String password);
}
