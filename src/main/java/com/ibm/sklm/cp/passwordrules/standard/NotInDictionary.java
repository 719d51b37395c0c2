/*
 * Rejects a password that the shared PasswordDictionary instance reports as a dictionary word.
 * Duplicate rules of this type collapse into one on join.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.BehavioralRule;
import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

public class NotInDictionary extends BehavioralRule {

	private static final long serialVersionUID = -5622648403756146482L;
	public static final String FOUND_IN_DICTIONARY = "com.ibm.sklm.cp.passwordrules.NotInDictionary.FOUND_IN_DICTIONARY";
	private static final String CLASS_NAME = NotInDictionary.class.getName();

	@Override
	public boolean validate(String value, UserProfileContextInterface context)
			throws InvalidPasswordException
	{
		if (inDictionary(value))
			throw new InvalidPasswordException(this, FOUND_IN_DICTIONARY);

		return true;
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		// Another NotInDictionary adds nothing, so it is absorbed by returning true.
		if (rule instanceof NotInDictionary)
			return true;

		return false;
	}

	public boolean inDictionary(String value)
	{
		// Starts true and is cleared only on a negative lookup, so the result equals the
		// dictionary's answer.
		boolean found = true;

		if (!PasswordDictionary.getInstance().inDictionary(value))
			found = false;

		return found;
	}

}
