package com.ibm.sklm.cp.passwordrules;

/**
 * This interface defines the contract for a password validation rule. All
 * concrete rule implementations should implement this interface directly or
 * indirectly.
 */
public interface RuleInterface {

	/**
	 * This method is used to join a rule with this rule
	 * 
	 * @param rule
	 *            the rule with which to join
	 * @return true if the rule was actually joined
	 */
	public boolean join(RuleInterface rule) throws IncompatibleRulesException;

	// ==========================================================

	/**
	 * This method is used to validate whether or not a password string is valid
	 * with respect to a single rule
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
	public boolean validate(String password, UserProfileContextInterface context)
			throws InvalidPasswordException;

	// ==========================================================

	/**
	 * This method is used to validate whether or not a password string is valid
	 * with respect to a single rule The difference with validate is that this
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
	public boolean validateSafe(String password,
			UserProfileContextInterface context);

	// ==========================================================

	/**
	 * This method is used to constrain a Password Generator using the specific
	 * constraint supported by a particular rule
	 * 
	 * @param generator
	 *            the password generator to constrain
	 */
	public void constrain(PasswordGeneratorInterface generator);

	// ==========================================================

	/**
	 * Gets the parameter element of a particular rule
	 * 
	 * @return the String value of the parameter
	 */
	public String getParameter();

	// ==========================================================

	/**
	 * Sets the parameter element of a particular rule - see getParameter for
	 * additional information
	 * 
	 * @param parameter
	 *            the parameter element of a password rule
	 */
	public void setParameter(String parameter);
}
