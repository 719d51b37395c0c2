/*
 * Rejects a password that contains the user's ID as an exact, case-sensitive substring. Duplicate
 * rules of the same type collapse on join.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.BehavioralRule;
import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

public class NotUserID extends BehavioralRule {

	private static final long serialVersionUID = 1389435312317961409L;
	public static final String UID_USED = "com.ibm.sklm.cp.passwordrules.NotUserID.UID_USED";

	@Override
	public boolean validate(String value, UserProfileContextInterface context)
			throws InvalidPasswordException
	{
		// Without a context there is no ID to check, so any password passes.
		if (context != null)
		{
			String uid = context.getUserID();

			// Any position counts: for ID jdoe, the password xjdoe1 gives index 1 and is rejected,
			// while JDOE1 passes.
			int index = value.indexOf(uid);

			if (index >= 0)
				throw new InvalidPasswordException(this, UID_USED);
		}

		return true;
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		if (rule instanceof NotUserID)
			return true;

		return false;
	}
}
