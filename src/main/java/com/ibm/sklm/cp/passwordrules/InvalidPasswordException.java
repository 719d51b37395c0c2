package com.ibm.sklm.cp.passwordrules;

/**
 * This class is the exception thrown if a password is found to be invalid. For
 * example, if it is not long enough.
 */
public class InvalidPasswordException extends Exception {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4329178676017221929L;

	private RuleInterface ruleViolated;
	private String reason;

	/**
	 * Constructs an InvalidPasswordException with information about the rules
	 * which it violated
	 * 
	 * @param ruleViolated
	 *            the rule that the password violated
	 */
	public InvalidPasswordException(RuleInterface ruleViolated) {
		// Uses an empty reason, so getReason and getMessage both return an empty string.
		this(ruleViolated, "");
	}

	/**
	 * Constructs an InvalidPasswordException with information about the rule it
	 * which it violated, and a detail message
	 * 
	 * @param ruleViolated
	 *            the rule that the password violated
	 * @param reason
	 *            the detail message - typically a re-usable reason string or
	 *            key explaining the failure
	 */
	public InvalidPasswordException(RuleInterface ruleViolated, String reason) {
		// No cause is attached; the reason is also the exception message.
		super(reason, null);
		this.ruleViolated = ruleViolated;
		this.reason = reason;
	}

	/**
	 * @return the rule that the password violated
	 */
	public RuleInterface getRuleViolated() {
		return ruleViolated;
	}

	/**
	 * @return the detail message - typically a re-usable reason string or key
	 *         explaining the failure
	 */
	public String getReason() {
		return reason;
	}
}
