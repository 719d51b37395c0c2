/*
 * Holds a minimum and maximum time as a behavioral rule and merges another rule of the same type
 * by intersecting the two ranges, throwing when they do not overlap.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.BehavioralRule;
import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.RuleInterface;

public class ValidityTimeConstraint extends BehavioralRule {

	private static final long serialVersionUID = -265604815165161760L;

	public static final String INCOMPATIBLE_MAX_MIN = "com.ibm.sklm.cp.passwordrules.ValidityTimeConstraint.INCOMPATIBLE_MAX_MIN";

	private long minTime = 0L;
	private long maxTime = 100L;
	
	public ValidityTimeConstraint() {
		super();
	}

	public ValidityTimeConstraint(long minTime, long maxTime) {
		super();
		this.minTime = minTime;
		this.maxTime = maxTime;
	}
	
	public long getMaxTime() {
		return maxTime;
	}

	public long getMinTime() {
		return minTime;
	}

	@Override
	public boolean join(RuleInterface ri) throws IncompatibleRulesException {
		if (ri instanceof ValidityTimeConstraint) {
			long otherMaxTime = ((ValidityTimeConstraint) ri).getMaxTime();
			long otherMinTime = ((ValidityTimeConstraint) ri).getMinTime();
			// The ranges are disjoint when one ends before the other starts; for example, 0..100
			// joined with 150..200 throws because 150 > 100, while 0..100 joined with 50..200
			// becomes 50..100.
			if (otherMaxTime < minTime || otherMinTime > maxTime) {
				throw new IncompatibleRulesException(this, ri, INCOMPATIBLE_MAX_MIN);
			}
			minTime = Math.max(minTime, otherMinTime);
			maxTime = Math.min(maxTime, otherMaxTime);
			return true;
		}
		// A rule of any other type is not merged, and this range stays as it was.
		return false;
	}

}
