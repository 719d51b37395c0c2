/*
 * Rejects a password that contains any whitespace-separated part of the user's name longer than
 * one character, ignoring letter case. It reports under the same message key as NotUserName.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.BehavioralRule;
import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import java.util.StringTokenizer;

public class NotUserNameCaseInsensitive extends BehavioralRule {

	private static final long serialVersionUID = 5618690956653638852L;
	public static final String USER_NAME_USED = "com.ibm.sklm.cp.passwordrules.NotUserName.USER_NAME_USED";

	@Override
	public boolean validate(String value, UserProfileContextInterface context)
			throws InvalidPasswordException
	{
		if (context != null)
		{
			String userName = context.getUserName();
			StringTokenizer stok = new StringTokenizer(userName);

			name: while (stok.hasMoreTokens())
			{
				String namePart = stok.nextToken();
				// Lowercased before the length check and the search, so the name part Lee matches
				// the password xLEE7 as lee at index 1.
				namePart = namePart.toLowerCase();

				// single-character name parts are ignored
				if (namePart.length() <= 1)
					continue name;

				// The password is lowercased again on every pass, and a match on any part throws
				// at once.
				int index = value.toLowerCase().indexOf(namePart);

				if (index >= 0)
				{
					throw new InvalidPasswordException(this, USER_NAME_USED);
				}
			}
		}

		return true;
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		if (rule instanceof NotUserNameCaseInsensitive)
			return true;

		return false;
	}
}
