package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import java.util.HashSet;

/**
 * This rule is used to constrain the minimum number of distinct
 * or different characters a password must contain.<br>
 * For example, if this property's value is set to
 * 5, the password "ffffftttttt" would be invalid, whereas
 * the following would be valid passwords, disregarding
 * other rules: "aaaabbcdefgABC!12" "abc123" "jadnqqrtta".
 */
public class MinDistinctCharacters extends LexicalRule {

	private static final long serialVersionUID = 7124662810783002434L;
	
	/**
	 * Field min.
	 */
	private int min = 0;
	
	/**
	 * Field INSUFFICIENT_UNIQUE_CHARS.
	 */
	public static final String INSUFFICIENT_UNIQUE_CHARS = "com.ibm.sklm.cp.passwordrules.MinDistinctCharacters.INSUFFICIENT_UNIQUE_CHARS";
	
	/**
	 * Constructor for MinDistinctCharacters.
	 * @param min int
	 */
	public MinDistinctCharacters(int min) {
		this.min = min;
	}

	/**
	 * Method getMin.
	 * @return int
	 */
	public int getMin() {
		return min;
	}

	/**
	 * Method validate.
	 * @param password String
	 * @param upci UserProfileContextInterface
	 * @return boolean
	 * @throws InvalidPasswordException
	 */
	public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {

		// A password shorter than min cannot hold min distinct characters, so it is rejected
		// before the set is built.
		if(password.length() < min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_UNIQUE_CHARS);
		} else {
			// Characters are distinct by exact char value, so "aA" counts as 2. Example:
			// "ffffftttttt" has 2 distinct characters and fails when min is 5. count always equals
			// the set's size.
			HashSet cSet = new HashSet();
			int count = 0;
			char[] cArray = password.toCharArray();
			for(int i = 0; i < cArray.length; i++) {
				Character curChar = Character.valueOf(cArray[i]);
				if(cSet.contains(curChar) == false) {
					count++;
					cSet.add(curChar);
				} 
			}			
			if(count < min) {
				throw new InvalidPasswordException(this, INSUFFICIENT_UNIQUE_CHARS);
			} else {
				return true;
			}
		}		
	}

	/**
	 * Method join.
	 * @param r RuleInterface
	 * @return boolean
	 * @throws IncompatibleRulesException
	 */
	public boolean join(RuleInterface r) throws IncompatibleRulesException {
		if(r instanceof MinDistinctCharacters) {
			int newMin = ((MinDistinctCharacters)r).getMin();
			// The larger minimum is kept. Example: 5 joined with 3 gives 5.
			min = Math.max(min, newMin);
			return true;
		} else if(r instanceof LengthConstraint) {
			int newMax = ((LengthConstraint)r).getMax();
			// A max of -1 means no limit. There is a conflict only when a set max is too short to
			// hold min distinct characters. Only same-type rules merge and return true.
			if(newMax != -1 && newMax < min) {
				throw new IncompatibleRulesException(this, r, LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		}
		
		return false;
	}

	/**
	 * Method constrain.
	 * @param gen PasswordGeneratorInterface
	 */
	public void constrain(PasswordGeneratorInterface gen) {
	}

}
