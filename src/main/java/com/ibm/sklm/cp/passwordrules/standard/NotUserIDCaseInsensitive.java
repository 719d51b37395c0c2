/*
 * Rejects a password that contains the user's ID regardless of letter case. It reports under the
 * same message key as NotUserID.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.BehavioralRule;
import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

public class NotUserIDCaseInsensitive extends BehavioralRule {

	private static final long serialVersionUID = 2034193919367767083L;
	public static final String UID_USED = "com.ibm.sklm.cp.passwordrules.NotUserID.UID_USED";

	@Override
	public boolean validate(String value, UserProfileContextInterface context)
			throws InvalidPasswordException
	{
		if (context != null)
		{
			String uid = context.getUserID();

			// Both sides are lowercased before the search, so ID jdoe matches the password MyJDoe9
			// at index 2.
			int index = value.toLowerCase().indexOf(uid.toLowerCase());

			if (index >= 0)
				throw new InvalidPasswordException(this, UID_USED);
		}

		return true;
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		// Only another rule of this exact type is absorbed; a plain NotUserID stays separate.
		if (rule instanceof NotUserIDCaseInsensitive)
			return true;

		return false;
	}
}
