package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

/**
 * This rule is used to constrain the minimum number of letter
 * characters a password must contain. <br>
 */
public class MinAlphabeticCharacters extends LexicalRule {

	private static final long serialVersionUID = 154253636436601045L;
	
	/**
	 * Field min.
	 */
	private int min = 0;
	
	/**
	 * Field INSUFFICIENT_ALPHA_CHARS.
	 */
	public static final String INSUFFICIENT_ALPHA_CHARS = "com.ibm.sklm.cp.passwordrules.MinAlphabeticCharacters.INSUFFICIENT_ALPHA_CHARS";
	
	
	/**
	 * Constructor for MinAlphabeticCharacters.
	 * @param min int
	 */
	public MinAlphabeticCharacters(int min) {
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
	 * Method constrain.
	 * @param gen PasswordGeneratorInterface
	 */
	public void constrain(PasswordGeneratorInterface gen) {
	}

	/**
	 * Method validate.
	 * @param password String
	 * @param upci UserProfileContextInterface
	 * @return boolean
	 * @throws InvalidPasswordException
	 */
	public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {
		
		// Letters can never outnumber the characters, so a password shorter than min is rejected
		// without scanning.
		if(password.length() < min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_ALPHA_CHARS);
		} else {
			char[] cArray = password.toCharArray();
			int count = 0;
			for(int i = 0; i < cArray.length; i++) {
				// Character.isLetter accepts letters from any script. Surrogate halves are not
				// letters, so letters outside the Basic Multilingual Plane are not counted.
				if(Character.isLetter(cArray[i])) {
					count++;
				}
			}			
			if(count < min) {
				throw new InvalidPasswordException(this, INSUFFICIENT_ALPHA_CHARS);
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
		if(r instanceof MinAlphabeticCharacters) {
			int newMin = ((MinAlphabeticCharacters)r).getMin();
			// The larger minimum is kept. Example: 2 joined with 4 gives 4.
			min = Math.max(min, newMin);
			return true;
		} else if(r instanceof LengthConstraint) {
			int newMax = ((LengthConstraint)r).getMax();
			// A max of -1 means no limit. There is a conflict only when a set max is smaller than
			// the required letter count.
			if(newMax != -1 && newMax < min) {
				throw new IncompatibleRulesException(this, r, LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		} 

		return false;
	}

}
