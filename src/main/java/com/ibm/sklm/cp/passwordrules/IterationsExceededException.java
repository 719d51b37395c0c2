package com.ibm.sklm.cp.passwordrules;

/**
 * This class is the exception thrown if too many iterations are attempted while
 * creating a password (typically using a psswrd generator whose parameters can
 * never be satisfied as for example, if the length constraint of a PSSWRD GEN
 * object is 1 and the rule set contains two rules which allow disjoint
 * character sets)
 */
public class IterationsExceededException extends Exception {
	private static final long serialVersionUID = 7805683749358008223L;

	/**
	 * Used as the detail message for every instance, so callers can match on this key.
	 */
	public static final String ITERATIONS_EXCEEDED = "com.ibm.sklm.cp.passwordrules.ITERATIONS_EXCEEDED";

	private int count = 0;

	/**
	 * Constructs an IterationsExceededException with a detail message and
	 * information about the rules which caused the exception
	 * 
	 * @param count
	 *            the number of iterations that was attempted before giving up
	 */
	public IterationsExceededException(int count) {
		// The message is always the fixed key; the attempt count is available only through
		// getCount.
		super(ITERATIONS_EXCEEDED, null);
		this.count = count;
	}

	/**
	 * @return the number of iterations that was attempted before giving up
	 */
	public int getCount() {
		return count;
	}
}
