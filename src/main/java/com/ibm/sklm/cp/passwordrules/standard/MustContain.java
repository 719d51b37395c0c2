/*
 * Requires a password to hold at least one character from a given list, and adds that list to a
 * password generator. In join it checks whether another rule's character restrictions still leave
 * a required character usable, and throws IncompatibleRulesException when none is left.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import java.util.Set;

public class MustContain extends LexicalRule {

	private static final long serialVersionUID = -8020627821513870663L;
	public static final String	NO_REQUIRED_CHARACTERS_FOUND = "com.ibm.sklm.cp.passwordrules.MustContain.NO_REQUIRED_CHARACTERS_FOUND";
	public static final String	INCOMPATIBLE_CHARACTER_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.MustContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";

	private char[] charList = null;

	public MustContain(char[] charList)
	{
		this.charList = charList;
	}

	public MustContain(String charList)
	{
		this.charList = charList.toCharArray();
	}

	public char[] getCharList()
	{
		return charList;
	}

	public void setCharList(char[] charList)
	{
		this.charList = charList;
	}

	public boolean validate(String value, UserProfileContextInterface context) throws InvalidPasswordException
	{
		// Stops at the first listed character found. An empty list never matches, so every
		// password is rejected.
		for (int i = 0; i < charList.length; i++)
			if (value.indexOf(charList[i]) != -1)
				return true;

		throw new InvalidPasswordException(this, NO_REQUIRED_CHARACTERS_FOUND);
	}

	public void constrain(PasswordGeneratorInterface pgi)
	{
		pgi.addChars(charList);
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		if (rule instanceof MustContain)
		{
			// Two MustContain rules are kept apart: one password can hold a character of each list.
			return false;
		}
		else if (rule instanceof MayNotContain)
		{
			Set cannotBeUsed = makeSet(((MayNotContain) rule).getCharList());
			Set mustBeUsed = makeSet(this.charList);

			// Incompatible only when every required character is forbidden: must {a,b} against
			// may-not {a,b,c} throws, while may-not {a} leaves b usable.
			if (cannotBeUsed.containsAll(mustBeUsed))
				throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
		}
		else if (rule instanceof RestrictedTo)
		{
			char[] l = intersection(this.charList, ((RestrictedTo) rule).getCharList());

			// A restricted set that shares no character with the required list leaves no way to
			// satisfy both rules.
			if ((l == null) || (l.length == 0))
				throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
		}

		// Returns false in every case, since this rule is never merged into another; the checks
		// above either throw or pass.
		return false;
	}
}
