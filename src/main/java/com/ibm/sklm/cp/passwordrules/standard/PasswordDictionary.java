/*
 * Serves a single shared dictionary object, created on the first getInstance call and reused after
 * that.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.PasswordDictionaryInterface;

public class PasswordDictionary implements PasswordDictionaryInterface {

	private static PasswordDictionary theInstance = null;

	// No dictionary lookup is performed; every value is reported as not found.
	public boolean inDictionary(String value)
	{
		boolean found = false;

		return found;
	}

	public static PasswordDictionary getInstance()
	{
		if (theInstance == null)
			theInstance = new PasswordDictionary();

		return theInstance;
	}

	public static PasswordDictionary getInstance(String className)
	{
		// The named-class variant always throws, so callers must use the no-argument getInstance.
		throw new UnsupportedOperationException("PasswordDictionary getInstance(String className)");
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private PasswordDictionary()
	{
	}
}
