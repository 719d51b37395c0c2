package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

/**
 * This rule is used to constrain the minimum number of digit
 * characters a password must contain. <br>
 */
public class MinDigitCharacters extends LexicalRule {

	private static final long serialVersionUID = 1446576913577756280L;

	/**
	 * Field min.
	 */
	private int min = 0;

	/**
	 * Field INSUFFICIENT_DIGIT_CHARS.
	 */
	public static final String INSUFFICIENT_DIGIT_CHARS = "com.ibm.sklm.cp.passwordrules.MinDigitCharacters.INSUFFICIENT_DIGIT_CHARS";
	
	/**
	 * @param min int
	 */
	public MinDigitCharacters(int min) {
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
		// This only makes ASCII digits available. The required count min is not passed to the
		// generator.
		char[] numbers = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
		gen.addChars(numbers);
	}

	/**
	 * This method is used to check password digit characters.
	 * @param password String
	 * @param upci UserProfileContextInterface
	 * @return boolean
	 * @throws InvalidPasswordException
	 */
	public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {
		// A password shorter than min cannot contain min digits, so it is rejected before the
		// scan.
		if(password.length() < min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_DIGIT_CHARS);
		} 		
		else {
			char[] cArray = password.toCharArray();
			int count = 0;
			for(int i = 0; i < cArray.length; i++) {
				// Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
				if(Character.isDigit(cArray[i])) {
					count++;
				}
			}			
			if(count < min) {
				throw new InvalidPasswordException(this, INSUFFICIENT_DIGIT_CHARS);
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

		if(r instanceof MinDigitCharacters) {
			int newMin = ((MinDigitCharacters)r).getMin();
			// The larger minimum is kept. Example: 1 joined with 3 gives 3.
			min = Math.max(min, newMin);
			return true;
		} else if(r instanceof LengthConstraint) {
			int newMax = ((LengthConstraint)r).getMax();
			// A max of -1 means no length limit. There is a conflict only when a set max is below
			// the required digit count.
			if(newMax != -1 && newMax < min) {
				throw new IncompatibleRulesException(this, r, LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		} 

		return false;
	}

}
