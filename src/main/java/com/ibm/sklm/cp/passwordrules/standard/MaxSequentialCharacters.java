package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

/**
 * Limits the number of sequentially repeated characters.  For instance, if the limit is
 * set to 2, all occurrences of more than 2 repeated characters in sequence (such as jjj,
 * but not jj) will be considered invalid.
 */
public class MaxSequentialCharacters extends LexicalRule {

	private static final long serialVersionUID = 3057899472457728129L;
	
	/**
	 * Field TOO_MANY_SEQUENTIAL_CHARACTERS.
	 */
	public static final String TOO_MANY_SEQUENTIAL_CHARACTERS = "com.ibm.sklm.cp.passwordrules.MaxSequentialCharacters.TOO_MANY_SEQUENTIAL_CHARACTERS";
	
	/**
	 * Field max.
	 */
	private int max = 2;

	/**
	 * Default constructor.
	 */
	public MaxSequentialCharacters() {
	}
	
	/**
	 * Constructor for MaxSequentialCharacters.
	 * @param max int
	 */
	public MaxSequentialCharacters(int max) {
		this.max = max;
	}
	
	/**
	 * Method getMax.
	 * @return int
	 */
	public int getMax() {
		return max;
	}
	
	/**
	 * Method validate.
	 * @param password String
	 * @param upci UserProfileContextInterface
	 * @return boolean
	 * @throws InvalidPasswordException
	 */
	public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {

		char[] charArray = password.toCharArray();
		// last is set from the first character, so its starting value of 0 is never compared.
		char last = 0;
		int count = 0;

		for(int i = 0; i < charArray.length; i++) {
			if(i == 0) {
				last = charArray[0];
			} else if(charArray[i] == last) {
				// count holds the repeats after the first character of a run. With max 2, "jj"
				// reaches count 1 and passes, while "jjj" reaches 2 and throws. With a max of 1 or
				// below, any adjacent pair throws. Empty and one-character passwords always pass.
				if(++count >= max) {
					throw new InvalidPasswordException(this, TOO_MANY_SEQUENTIAL_CHARACTERS);
				}
			} else {
				last = charArray[i];
				count = 0;
			}
			
		}
		
		return true;
	}

	/**
	 * Method join.
	 * @param r RuleInterface
	 * @return boolean
	 * @throws IncompatibleRulesException
	 */
	public boolean join(RuleInterface r) throws IncompatibleRulesException {

		if(r instanceof MaxSequentialCharacters) {
			int newMax = ((MaxSequentialCharacters)r).getMax();
			// The smaller limit is kept. Example: 3 joined with 2 gives 2.
			max = Math.min(max, newMax);
			return true;
		} 
		
		return false;
	}
}
