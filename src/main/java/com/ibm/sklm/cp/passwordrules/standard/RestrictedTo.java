/*
 * Limits a password to a fixed list of allowed characters. constrain hands that list to a password
 * generator, and validate rejects any password holding a character outside it. join checks this
 * rule against another rule: a second RestrictedTo narrows the list to the shared characters,
 * while MustContain, MayNotContain and StartsWithChar are only checked for a clash and leave the
 * list unchanged.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import java.util.Set;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

public class RestrictedTo extends LexicalRule {

	private static final long serialVersionUID = 5920202707143327898L;

	public static final String INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.RestrictedTo.INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS";

	public static final String MustContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.MustContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";

	public static final String MayNotContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.MayNotContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";

	public static final String INCOMPATIBLE_STARTS_WITH_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.StartsWithChar.INCOMPATIBLE_STARTS_WITH_RESTRICTIONS";

	public static final String INVALID_CHARACTERS_FOUND = "com.ibm.sklm.cp.passwordrules.RestrictedTo.INVALID_CHARACTERS_FOUND";

	private char[] charList = null;

	/**
	 * Keeps the caller's array itself, so later changes to that array change the rule.
	 */
	public RestrictedTo(char[] chars) {
		charList = chars;
	}

	public RestrictedTo(String chars) {
		charList = chars.toCharArray();
	}

	@Override
	public void constrain(PasswordGeneratorInterface theSet) {
		// Passes the whole list with 0 and Integer.MAX_VALUE as bounds, the widest non-negative
		// int range.
		theSet.setCharListAt(charList, 0, Integer.MAX_VALUE);
	}

	/**
	 * Either returns true or throws; an empty password passes. Example: with the list abc, the
	 * password abd fails at d, whose indexOf is -1.
	 */
	public boolean validate(String password, UserProfileContextInterface context) throws InvalidPasswordException {
		String rules = new String(charList);
		for (int i = 0; i < password.length(); i++) {
			int charInd = rules.indexOf(password.charAt(i));
			if (charInd == -1) {
				throw new InvalidPasswordException(this, INVALID_CHARACTERS_FOUND);
			}
		}
		return true;
	}

	public char[] getCharList() {
		return charList;
	}

	public void setCharList(char[] charList) {
		this.charList = charList;
	}

	public boolean join(RuleInterface rule) throws IncompatibleRulesException {
		if (rule instanceof RestrictedTo) {
			RestrictedTo newRule =  (RestrictedTo) rule;
			char[] newCharList = intersection(charList, newRule.getCharList());
			// This branch is the only one that returns true, after charList is replaced by the
			// shared characters; the other branches return false.
			if (newCharList == null || newCharList.length == 0) {
				throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS);
			} else {
				charList = newCharList;
				return true;
			}
		} else if (rule instanceof MustContain) {
			MustContain mustContain = (MustContain) rule;
			char[] newCharList = intersection(charList, mustContain.getCharList());
			if (newCharList == null || newCharList.length == 0) {
				throw new IncompatibleRulesException(this, rule, MustContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		} else if (rule instanceof MayNotContain) {
			MayNotContain mayNotContain = (MayNotContain) rule;
			Set<Character> mustNotContain = makeSet(mayNotContain.getCharList());
			Set<Character>  restrictedTo = makeSet(charList);
			// Throws when every allowed character is also forbidden. Example: allowed ab with
			// forbidden abc throws, while forbidden a leaves b and passes.
			if(mustNotContain.containsAll(restrictedTo)) {
				throw new IncompatibleRulesException(this, rule, MayNotContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		} else if (rule instanceof StartsWithChar) {
			StartsWithChar startsWithChar = (StartsWithChar) rule;
			char[] newCharList = intersection(charList, startsWithChar.getCharList());
			if (newCharList == null || newCharList.length == 0) {
				throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
			}
		}
		// Reached by the three check-only branches once no clash is found, and by any other rule
		// type, which is ignored.
		return false;
	}

}
