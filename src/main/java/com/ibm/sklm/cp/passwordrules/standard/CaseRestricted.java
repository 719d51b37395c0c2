package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

/**
 * This rule can be used to enforce passwords be entirely upper or lower case.<br>
 * A restriction of 0 requires upper case, 1 requires lower case.
 */
public class CaseRestricted extends LexicalRule {

	private static final long serialVersionUID = 6474171768240533403L;
	
	/**
	 * Field UPPER_CASE_VIOLATION.
	 */
	public static final String UPPER_CASE_VIOLATION = "com.ibm.sklm.cp.passwordrules.CaseRestricted.UPPER_CASE_VIOLATION";
	/**
	 * Field LOWER_CASE_VIOLATION.
	 */
	public static final String LOWER_CASE_VIOLATION = "com.ibm.sklm.cp.passwordrules.CaseRestricted.LOWER_CASE_VIOLATION";
	/**
	 * Field INCOMPATIBLE_CASE_RESTRICTIONS.
	 */
	public static final String INCOMPATIBLE_CASE_RESTRICTIONS = "com.ibm.sklm.cp.passwordrules.CaseRestricted.INCOMPATIBLE_CASE_RESTRICTIONS";
	
	/**
	 * Field restriction.
	 */
	private int restriction = 0;

	/**
	 * Constructor for CaseRestricted.
	 * @param arg int
	 */
	public CaseRestricted(int arg) {
		this.restriction = arg;
	}
	
	/**
	 * Method getRestriction.
	 * @return int
	 */
	public int getRestriction() {
		return restriction;
	}
	
	/**
	 * Method constrain.
	 * @param gen PasswordGeneratorInterface
	 */
	public void constrain(PasswordGeneratorInterface gen) {
		// Only restriction values 0 and 1 change the generator. Any other value leaves the
		// generator's case setting as it is.
		switch(restriction) {
			case 0:
				gen.allUpperCase();
				break;
			case 1:
				gen.allLowerCase();
				break;			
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
		// Compares the password with its upper-cased or lower-cased copy, so characters without
		// case, such as digits and symbols, pass either check. For any restriction other than 0 or
		// 1, every password is accepted.
		switch(restriction) {
			case 0:
				if(password.toUpperCase().equals(password)) {
					return true;
				} else {
						throw new InvalidPasswordException(this, LOWER_CASE_VIOLATION);
				}
			case 1:
				if(password.toLowerCase().equals(password)) {
					return true;
				} else {
				    throw new InvalidPasswordException(this, UPPER_CASE_VIOLATION);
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

		// Two case rules can only combine when they ask for the same case. Different values can
		// never both hold, so they throw. Rules of any other type are not handled here and return
		// false.
		if(r instanceof CaseRestricted) {
			if (restriction == ((CaseRestricted)r).getRestriction() ) {
				return true;
			} else {
				throw new IncompatibleRulesException(this, r, INCOMPATIBLE_CASE_RESTRICTIONS);
			}
		} 
		return false;

	}

}
