/*
 * Rejects a password that contains any part of the user's name longer than one character, matched
 * case-sensitively.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.BehavioralRule;
import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import java.util.StringTokenizer;

public class NotUserName extends BehavioralRule {

	private static final long serialVersionUID = 7048357047092704490L;
	public static final String USER_NAME_USED = "com.ibm.sklm.cp.passwordrules.NotUserName.USER_NAME_USED";

	@Override
	public boolean validate(String value, UserProfileContextInterface context)
			throws InvalidPasswordException
	{
		if (context != null)
		{
			String userName = context.getUserName();
			// Splits on the tokenizer's default whitespace delimiters: the name Ann B Lee yields
			// Ann, B and Lee, and B is skipped.
			StringTokenizer stok = new StringTokenizer(userName);

			name: while (stok.hasMoreTokens())
			{
				String namePart = stok.nextToken();

				// single-character name parts are ignored
				if (namePart.length() <= 1)
					continue name;

				int index = value.indexOf(namePart);

				// The first name part found anywhere in the password ends the check with an
				// exception. Parts are tried in name order.
				if (index >= 0) {
					throw new InvalidPasswordException(this, USER_NAME_USED);
				}
			}
		}

		return true;
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		if (rule instanceof NotUserName)
			return true;

		return false;
	}
}
