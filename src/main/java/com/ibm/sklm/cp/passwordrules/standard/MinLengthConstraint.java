/*
 * Holds a minimum password length that both rejects shorter passwords and tells a password
 * generator how long to make one. When several such rules meet, join keeps the largest minimum, so
 * the strictest one wins.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

public class MinLengthConstraint extends LexicalRule {

	private static final long serialVersionUID = 3726081452620594176L;
	public static final String TOO_SHORT = "com.ibm.sklm.cp.passwordrules.LengthConstraint.TOO_SHORT";

	/**
	 * Defaults to zero, so a rule made with the no-argument constructor accepts a password of any
	 * length.
	 */
	private int min = 0;

	public MinLengthConstraint()
	{
	}

	public MinLengthConstraint(int min)
	{
		this.min = min;
	}

	/**
	 * @return Returns the min.
	 */
	public int getMin()
	{
		return min;
	}

	public void constrain(PasswordGeneratorInterface pgi)
	{
		// Any value of zero or more is passed on, so the default of zero still calls setLength(0).
		if (min > -1)
			pgi.setLength(min);
	}

	public boolean validate(String password, UserProfileContextInterface context) throws InvalidPasswordException
	{
		boolean valid = (password.length() >= min);

		if (!valid)
			throw new InvalidPasswordException(this, TOO_SHORT);

		return valid;
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		if (rule instanceof MinLengthConstraint)
		{
			int min = ((MinLengthConstraint) rule).getMin();

			this.min = Math.max(this.min, min);

			return true;
		}

		return false;
	}
}
