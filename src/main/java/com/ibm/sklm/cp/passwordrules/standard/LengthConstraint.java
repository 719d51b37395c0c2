package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

/**
 * 
 * This rule can be used to enforce upper or lower limits on password
 * length (the number of characters).
 */
public class LengthConstraint extends LexicalRule {
	
	private static final long serialVersionUID = -888011510806234230L;

	/**
	 * Field TOO_SHORT.
	 */
	public static final String TOO_SHORT = "com.ibm.sklm.cp.passwordrules.LengthConstraint.TOO_SHORT";
	/**
	 * Field TOO_LONG.
	 */
	public static final String TOO_LONG = "com.ibm.sklm.cp.passwordrules.LengthConstraint.TOO_LONG";
	/**
	 * Field INCOMPATIBLE_LENGTH_RESTRICTIONS.
	 */
	public static final String INCOMPATIBLE_LENGTH_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS";
	/**
	 * Field DEFAULT_LENGTH.
	 */
	public static final int DEFAULT_LENGTH = 8;

	
	/**
	 * Field min.
	 */
	private int min = 0;
	/**
	 * Field max.
	 */
	private int max = LengthConstraint.DEFAULT_LENGTH;
	/**
	 * Field MIN_LENGTH_RESTRICTION.
	 */
	private static final int MIN_LENGTH_RESTRICTION = 64;


	/**
	 * Default Constructor for LengthConstraint.
	 */
	public LengthConstraint() {
	}

	/**
	 * Constructor for LengthConstraint.
	 * @param min int
	 * @param max int
	 */
	public LengthConstraint(int min, int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Returns the maximum allowed number of characters.
	 * @return int
	 */
	public int getMax() {
		return max;
	}

	/**
	 * Returns the minimum required number of characters.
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
		// The checks run in order. A min above 64 is rejected first. Otherwise a positive, finite
		// max sets the length even when min is larger. Otherwise min is used if it is above 8,
		// else 8. Example: min 10, max -1 gives length 10.
		if(min > MIN_LENGTH_RESTRICTION) {
			throw new PasswordRulesRuntimeException("com.ibm.sklm.cp.passwordrules.MIN_LENGTH_RESTRICTION_VIOLATION", new Object[] { String.valueOf(min), String.valueOf(MIN_LENGTH_RESTRICTION) });
		} else if(max > 0 && max != Integer.MAX_VALUE) {
			gen.setLength(max);
		} else if(min > LengthConstraint.DEFAULT_LENGTH) {
			gen.setLength(min);
		} else {
			gen.setLength(LengthConstraint.DEFAULT_LENGTH);
		}
	}

	/**
	 * Method validate.
	 * @param password String
	 * @param upci UserProfileContextInterface
	 * @return boolean
	 * @throws InvalidPasswordException
	 */
	public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {
	    
	    boolean result;
	    boolean isTooLong = true;
	    boolean isTooShort = true;
	    
	    // A negative bound turns that check off. Each flag is true when its bound is met. An empty
	    // password fails only when min is above 0.
	    if (min > -1) {
	        isTooShort = password.length() >= min;
    	}
    	
    	if (max > -1) {
   	        isTooLong = password.length() <= max;
    	}
	    
	    result = isTooShort && isTooLong;
	    
		// When a bound is broken the method throws, with too-short checked before too-long, so the
		// value returned is always true.
		if( !isTooShort ) {
			throw new InvalidPasswordException(this, TOO_SHORT);
		} else if ( !isTooLong ) {
		    throw new InvalidPasswordException(this, TOO_LONG);
		}
		
		return result;
	}

	/**
	 * Method join.
	 * @param r RuleInterface
	 * @return boolean
	 * @throws IncompatibleRulesException
	 */
	public boolean join(RuleInterface r) throws IncompatibleRulesException {

		if(r instanceof LengthConstraint) {
			int newMax = ((LengthConstraint)r).getMax();
			int newMin = ((LengthConstraint)r).getMin();
			// -1 on either side means unbounded for the overlap test. Example: this 6..12 joined
			// with 8..20 gives 8..12, while 6..7 joined with 8..20 throws.
			if((newMax == -1 || newMax >= min) && (max == -1 || newMin <= max)) {
				min = Math.max(min, newMin);
				// A max of 0 or below on this side takes the other side's positive max. A max of 0
				// or below from r leaves this max unchanged.
				if(max > 0 && newMax > 0) {
					max = Math.min(max, newMax);
				} else if(newMax > 0) {
					max = newMax;
				}
				return true;
			} else {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}		
			
		} else if(r instanceof MinDistinctCharacters) {
			int newMin = ((MinDistinctCharacters)r).getMin();
			// The min-count rules are only checked against a set max and are never merged, so
			// these branches return false.
			if(max != -1 && max < newMin) {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		} else if(r instanceof MinDigitCharacters) {
			int newMin = ((MinDigitCharacters)r).getMin();
			if(max != -1 && max < newMin) {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		} else if(r instanceof MinAlphabeticCharacters) {
			int newMin = ((MinAlphabeticCharacters)r).getMin();
			if(max != -1 && max < newMin) {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		} 

		return false;
	}
}
