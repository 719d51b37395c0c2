/*
 * A password rule requiring the first character to be one of a given list. constrain replaces the
 * generator's first position with exactly that list, and validate checks the first character of a
 * password. join narrows the list against another rule of the same type and throws
 * IncompatibleRulesException when a RestrictedTo or MayNotContain rule would leave no allowed
 * first character.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

public class StartsWithChar extends LexicalRule
{
	private static final long serialVersionUID = -6166450874915374500L;

	public static final String INCOMPATIBLE_STARTS_WITH_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.StartsWithChar.INCOMPATIBLE_STARTS_WITH_RESTRICTIONS";	
	public static final String REQUIRED_CHARACTERS_NOT_FOUND = "com.ibm.sklm.cp.passwordrules.StartsWithChar.REQUIRED_CHARACTERS_NOT_FOUND";
	
	/**
	 * The array is stored and returned by reference, with no copy made in the constructors, the
	 * setter or the getter.
	 */
	private char[] charList = null;
	
	public StartsWithChar(char[] chars)
	{
		charList = chars;
	}
	
	public StartsWithChar(String s)
	{
		charList = s.toCharArray();
	}
	
	public void constrain(PasswordGeneratorInterface generator)
	{
		generator.setCharListAt(charList, 0, 0);
	}
	
	public boolean validate(String password, UserProfileContextInterface UPCI) throws InvalidPasswordException
	{
		String s = new String(charList);
		// Needs a non-empty password; RuleSet.validate deals with the empty case before any rule
		// is called.
		char firstChar = password.charAt(0);

		// For example, with list "ab" the password "bx" passes, while "cx" throws instead of
		// returning false, so this method never returns false.
		if(s.indexOf(firstChar) != -1)
		{
			// matches one of our patterns
			return true;
		}
		
		InvalidPasswordException ipe = new InvalidPasswordException(this, REQUIRED_CHARACTERS_NOT_FOUND);
		
		throw ipe;
	}
	
	public char[] getCharList()
	{
		return charList;
	}
	
	/**
	 * 
	 * @param val
	 */
	public void setCharList(char[] val)
	{
		charList = val;
	}
	
	public boolean join(RuleInterface withThis) throws IncompatibleRulesException
	{
		if(withThis instanceof StartsWithChar)
		{
			char[] theirList = ((StartsWithChar)withThis).getCharList();
			
			// A null or empty result from intersection means no first character can satisfy both
			// rules.
			char[] ourList = intersection(charList, theirList);
			
			if(ourList == null || ourList.length == 0)
			{
				IncompatibleRulesException ire = new IncompatibleRulesException(this,
				                                                                withThis,
																				INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
				// They start with x's, you wrote starts with y's, how can I satisfy you both?!
				throw ire;
			}
			
			charList = ourList;
			// Returning true marks the other rule as absorbed, so RuleSet.join does not append it.
			return true;
		}
		else if(withThis instanceof RestrictedTo)
		{
			// The restricted to list must include starts with characters
			char[] theirList = ((RestrictedTo)withThis).getCharList();
			
			// The list is only checked here, not narrowed, and the method then returns false, so
			// the RestrictedTo rule is still kept on its own.
			char[] ourList = intersection(charList, theirList);
			
			if(ourList == null || ourList.length == 0)
			{
				IncompatibleRulesException ire = new IncompatibleRulesException(this,
																				withThis,
																				INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
				// none of the starting characters is allowed by the restriction
				throw ire;
			}
		}
		else if(withThis instanceof MayNotContain)
		{
			MayNotContain mayNot = (MayNotContain)withThis;
						
			// Throws only when every start character is forbidden. For example, starts-with "ab"
			// against may-not "abc" throws, while may-not "a" passes and leaves the list as "ab".
			if(makeSet(mayNot.getCharList()).containsAll(makeSet(charList)))
			{
				IncompatibleRulesException ire = new IncompatibleRulesException(this,
																				withThis,
																				INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
				throw ire;
			}
		}
		return false;
	}
	
}
