package com.ibm.sklm.cp.passwordrules;

import java.io.Serializable;

/**
 * Abstract base for password behavioral rules. It defines the essentials to
 * support different implementations of a behavioral rule and allows multiple
 * rule implementations to coexist in a password rule set
 */
public abstract class BehavioralRule implements RuleInterface, Cloneable, Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 8886669679339952935L;

	/**
	 * This method is used to validate whether or not a password string is valid
	 * with respect to a behavioral rule (such as CaseInsensitiveOldPassword)
	 * implementation
	 * 
	 * @param password
	 *            the password string to validate
	 * @param context
	 *            the user profile context to use for userid and/or password
	 *            history data
	 * @return true if validation is successful
	 * @throws InvalidPasswordException
	 *             if validation is not successful
	 */
	public boolean validate(String password, UserProfileContextInterface context) throws InvalidPasswordException {
		// The base rule accepts every password and never throws; concrete behavioral rules
		// override this to do real checks.
		return true;
	}

	// ==========================================================

	/**
	 * This method is used to join a password Rule with this behavioral rule.
	 * Note: the assumption is that a behavioral rule implementation will not
	 * override this method and will thereby always return false.
	 * 
	 * @param rule
	 *            the Rule with which to join this rule
	 * @return always false
	 */
	public boolean join(RuleInterface rule) throws IncompatibleRulesException {
		// Returning false means the rule is never merged, so each behavioral rule stays a separate
		// entry in a rule set.
		return false;
	}

	// ==========================================================

	/**
	 * This method is used to constrain a Password Generator using the specific
	 * constraint supported by a particular rule. Note: the assumption is that a
	 * behavioral rule implementation will not override this method and will
	 * thereby not provide any password generator constraint.
	 * 
	 * @param generator
	 *            the password generator to constrain
	 */
	public void constrain(PasswordGeneratorInterface generator) {
	}

	// ==========================================================

	/**
	 * This method is used to validate whether or not a password string is valid
	 * with respect to this rule The difference with validate is that this
	 * method will never throw an exception - it will eat all exceptions and
	 * return a boolean - similar to an ignore errors approach
	 * 
	 * @param password
	 *            the password string to validate
	 * @param context
	 *            the user profile context to use for userid and/or password
	 *            history data
	 * @return true if validation is successful, false in all other cases
	 */
	public boolean validateSafe(String password, UserProfileContextInterface context) {
		// Any Exception, including runtime exceptions thrown by an override, becomes false. Errors
		// still propagate.
		try {
			return validate(password, context);
		} catch (Exception ignore) {
		}
		return false;
	}

	/**
	 * Not supported here; each standard rule class has its own getter.
	 */

	public String getParameter() {
		// Always throws unless a subclass overrides it, so generic callers of
		// RuleInterface.getParameter must expect a RuntimeException.
		throw new RuntimeException(
				"This method in is not valid in the context of this class!\nEach standard rule class has its own method for getting constraining parameter value.");
	}
	
	/**
	 * Not supported here; each standard rule class has its own setter.
	 */

	public void setParameter(String element) {
		throw new RuntimeException(
				"This method in is not valid in the context of this class!\nEach standard rule class has its own method for setting constraining parameter value.");
	}
}
