package com.ibm.sklm.cp.passwordrules.standard;

/**
 * Constructors are protected, so instances come only from subclasses or this package.
 */
public class PasswordRulesRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 8925885737876351901L;
	
	private Object[] tokenValues = null;
	
	public final static String MIN_LENGTH_RESTRICTION_VIOLATION = "com.ibm.sklm.cp.passwordrules.MIN_LENGTH_RESTRICTION_VIOLATION";
	
	/**
	 * Creates a password rules runtime exception which embeds the Throwable object passed to this constructor
	 * inside the new exception.
	 * @param message The message for this exception
	 * @param tokenValues Input values
	 * @param cause The Throwable object to embed in this exception.
	 */
	protected PasswordRulesRuntimeException(String message, Object[] tokenValues, Throwable cause) {
		super(message, cause);
		// Stored by reference; the caller's array is not copied.
		this.tokenValues = tokenValues;
	}

	/**
	 * Creates a password rules runtime exception without a cause.
	 * @param message The message for this exception
	 * @param tokenValues Input values
	 */
	protected PasswordRulesRuntimeException(String message, Object[] tokenValues) {
		this(message, tokenValues, null);
	}
}
