package com.ibm.sklm.cp.passwordrules;

import com.ibm.sklm.cp.passwordrules.standard.LengthConstraint;
import com.ibm.sklm.cp.passwordrules.standard.MayNotContain;
import com.ibm.sklm.cp.passwordrules.standard.MustContain;

/**
 * This class is the exception thrown if two rules cannot be combined. For
 * example, if two length constraints have no overlap
 */
public class IncompatibleRulesException extends Exception {
	private static final long serialVersionUID = -8745619771184152852L;

	/**
	 * The default detail message key, which the two-argument constructor gives as the reason.
	 */
	private static String INCOMPATIBLE_RULES = "com.ibm.sklm.cp.passwordrules.IncompatibleRulesException.INCOMPATIBLE_RULES";

	private RuleInterface rule1;
	private RuleInterface rule2;
	private String reason = "";

	/**
	 * Constructs an IncompatibleRulesException with a detail message and
	 * information about the rules which caused the exception
	 * 
	 * @param rule1
	 *            the first of the two incompatible rules
	 * @param rule2
	 *            the second of the two incompatible rules
	 * @param reason
	 *            a detail message which is a re-usable string (for example, it
	 *            may a bundle key)
	 */
	public IncompatibleRulesException(RuleInterface rule1, RuleInterface rule2, String reason) {
		// No cause is attached; the reason serves as both the message key and the stored reason.
		super(reason, null);
		this.rule1 = rule1;
		this.rule2 = rule2;
		this.reason = reason;
	}

	/**
	 * Constructs an IncompatibleRulesException with a default detail message
	 * and information about the rules which caused the exception
	 * 
	 * @param rule1
	 *            the first of the two incompatible rules
	 * @param rule2
	 *            the second of the two incompatible rules
	 */
	public IncompatibleRulesException(RuleInterface rule1, RuleInterface rule2) {
		super(INCOMPATIBLE_RULES, null);
		this.rule1 = rule1;
		this.rule2 = rule2;
		this.reason = INCOMPATIBLE_RULES;
	}

	/**
	 * @return the first of the two incompatible rules
	 */
	public RuleInterface getRule1() {
		return rule1;
	}

	/**
	 * @return the second of the two incompatible rules
	 */
	public RuleInterface getRule2() {
		return rule2;
	}

	/**
	 * @return the detail message which is a re-usable string (for example, it
	 *         may be a bundle key)
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * Returns the detail message String for this Throwable object. This is
	 * overridden to provide more specific message details
	 * 
	 * @return the detail message String for this Throwable object.
	 */
	public String getMessage() {
		String message = null;
		if ((reason != null)
				&& (reason.equals("com.ibm.sklm.cp.passwordrules.LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS"))
				&& (rule1 instanceof LengthConstraint) && (rule2 instanceof LengthConstraint)) {
			// Other rules raising this key, such as a minimum count against a length, get the key
			// itself as the message.
			int min1 = ((LengthConstraint) rule1).getMin();
			int max1 = ((LengthConstraint) rule1).getMax();
			int min2 = ((LengthConstraint) rule2).getMin();
			int max2 = ((LengthConstraint) rule2).getMax();
			message = "Password rule set contains incompatible length restrictions: rule1=" + min1 + "->" + max1
					+ ",  rule2=" + min2 + "->" + max2;
		} else if ((reason != null)
				&& (reason.equals("com.ibm.sklm.cp.passwordrules.MustContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS"))) {

			char[] requiredChars1 = null;
			char[] invalidChars1 = null;

			char[] requiredChars2 = null;
			char[] invalidChars2 = null;

			// Each rule fills either the required list or the invalid list, depending on its type.
			// If neither rule is a MustContain, every branch below fails and the generic message
			// is used.
			if (rule1 instanceof MustContain) {
				requiredChars1 = ((MustContain) rule1).getCharList();
			} else if (rule1 instanceof MayNotContain) {
				invalidChars1 = ((MayNotContain) rule1).getCharList();
			}

			if (rule2 instanceof MustContain) {
				requiredChars2 = ((MustContain) rule2).getCharList();
			} else if (rule2 instanceof MayNotContain) {
				invalidChars2 = ((MayNotContain) rule2).getCharList();
			}

			if ((requiredChars1 != null) && (requiredChars2 != null)) {
				message = "Character sets in two password rules are incompatible: required char set 1="
						+ new String(requiredChars1) + ", required char set 2=" + new String(requiredChars2);
			} else if ((requiredChars2 != null) && (requiredChars1 != null)) {
				message = "Character sets in two password rules are incompatible: required char set 1="
						+ requiredChars2 + ", required char set 2=" + invalidChars1;
			} else if ((requiredChars2 != null) && (invalidChars1 != null)) {
				message = "Character sets in two password rules are incompatible: required char set 1="
						+ new String(requiredChars2) + ", invalid char set 2=" + new String(invalidChars1);
			} else if ((requiredChars1 != null) && (invalidChars1 != null)) {
				message = "Character sets in two password rules are incompatible: required char set 1="
						+ requiredChars1 + ", invalid char set 2=" + invalidChars1;
			} else if ((requiredChars1 != null) && (invalidChars2 != null)) {
				message = "Character sets in two password rules are incompatible: required char set 1="
						+ new String(requiredChars1) + ", invalid char set 2=" + new String(invalidChars2);
			} else if ((requiredChars2 != null) && (invalidChars1 != null)) {
				message = "Character sets in two password rules are incompatible: required char set 1="
						+ requiredChars2 + ", invalid char set 2=" + invalidChars1;
			} else {
				message = "Incompatible rules were detected in rules belonging to two different policies";
			}
		} else {
			// Any other reason, including a caller-supplied key, is returned unchanged; a null
			// reason gives a null message.
			message = reason;
		}
		return message;
	}
}
