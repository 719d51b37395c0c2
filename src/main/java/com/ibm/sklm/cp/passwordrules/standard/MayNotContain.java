/*
 * Rejects passwords that contain any character from a stored list, and makes a generator drop
 * those same characters. validate scans the list against the password, and constrain hands the
 * same array to the generator's removeChars. join merges another MayNotContain's list into this
 * one, and checks MustContain, RestrictedTo and StartsWithChar lists against it. It returns true
 * only when the lists were merged.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import java.util.Set;

/**
 * This rule prevents certain characters from appearing in a password.<br>
 */
public class MayNotContain extends LexicalRule {
	private static final long serialVersionUID = -8325981214470775956L;

	/**
	 * Field INVALID_CHARACTER.
	 */
	public static final String INVALID_CHARACTER = "com.ibm.sklm.cp.passwordrules.MayNotContain.INVALID_CHARACTER";
	/**
	 * Field INCOMPATIBLE_CHARACTER_RESTRICTIONS.
	 */
	public static final String INCOMPATIBLE_CHARACTER_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.MayNotContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";

	/**
	 * Field charList.
	 */
	private char[] charList = null;
	
	/**
	 * Constructor for MayNotContain.
	 * @param allowed char[]
	 */
	public MayNotContain(char[] allowed) {
		// Keeps the caller's array itself rather than a copy, so later changes to that array
		// change what the rule forbids.
		charList = allowed;
	}

	/**
	 * Method getCharList.
	 * @return char[]
	 */
	public char[] getCharList() {
		return charList;
	}
	
	/**
	 * Method setCharList.
	 * @param list char[]
	 */
	public void setCharList(char[] list) {
		charList = list;
	}
	
	/**
	 * Method validate.
	 * @param password String
	 * @param upci UserProfileContextInterface
	 * @return boolean
	 * @throws InvalidPasswordException
	 */
	public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {

		// Each listed character is searched across the whole password, and the first one found
		// ends the check with INVALID_CHARACTER. An empty list lets every password pass.
		for(int i = 0; i < charList.length; i++) {
			if(password.indexOf(charList[i]) != -1) {
				throw new InvalidPasswordException(this, INVALID_CHARACTER);
			}
		}
		
		return true;
	}

	/**
	 * Method constrain.
	 * @param gen PasswordGeneratorInterface
	 */
	public void constrain(PasswordGeneratorInterface gen) {
		gen.removeChars(charList);
	}

	/**
	 * Method join.
	 * @param r RuleInterface
	 * @return boolean
	 * @throws IncompatibleRulesException
	 */
	public boolean join(RuleInterface r) throws IncompatibleRulesException {

		if(r instanceof MayNotContain) {
			char[] newList = union(charList, ((MayNotContain)r).getCharList());

			// The merged list replaces charList only when it is non-null and non-empty; otherwise
			// the two rules are reported as incompatible.
			if(newList != null && newList.length != 0 ) {
				charList = newList;
				return true;
			} else {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		} else if(r instanceof MustContain) {
			// Throws when the set made from this list holds every element of the set made from the
			// other rule's list; otherwise nothing changes.
			Set rset = makeSet(((MustContain)r).getCharList());
			Set lset = makeSet(charList);
			if(lset.containsAll(rset)) {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		} else if(r instanceof RestrictedTo) {
			// Uses the same containment test as the MustContain case, applied to a RestrictedTo
			// rule's list.
			Set rset = makeSet(((RestrictedTo)r).getCharList());
			Set lset = makeSet(charList);
			if(lset.containsAll(rset)) {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		} else if(r instanceof StartsWithChar) {
			// Uses the same containment test again, applied to a StartsWithChar rule's list.
			Set rset = makeSet(((StartsWithChar)r).getCharList());
			Set lset = makeSet(charList);
			if(lset.containsAll(rset)) {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}			
		}

		// Returning false means this rule's list was left unchanged.
		return false;
	}

}
