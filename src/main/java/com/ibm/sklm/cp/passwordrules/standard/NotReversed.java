/*
 * Rejects a password whose hash matches the stored reversed-password hash of one of the user's
 * first historyLength history entries. Joining two such rules keeps the longer look-back.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.BehavioralRule;
import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import java.util.Iterator;
import java.util.List;

public class NotReversed extends BehavioralRule {

	private static final long serialVersionUID = 4257018822669634545L;
	public static final String REUSED = "com.ibm.sklm.cp.passwordrules.NotReversed.REUSED";

	/**
	 * Count of leading history entries examined; it defaults to 10, and zero or less checks none.
	 */
	private int historyLength = 10;

	public NotReversed()
	{
	}

	public NotReversed(int historyLength)
	{
		this.historyLength = historyLength;
	}

	/**
	 * @return Returns the historyLength.
	 */
	public int getHistoryLength() {
		return historyLength;
	}

	/**
	 * @param historyLength
	 *            The historyLength to set.
	 */
	public void setHistoryLength(int historyLength)
	{
		this.historyLength = historyLength;
	}

	@Override
	public boolean validate(String value, UserProfileContextInterface context)
	throws InvalidPasswordException
	{
		// With no context or no stored history there is nothing to compare, so the password
		// passes.
		if (context != null)
		{
			List passwordHistory = context.getPasswordHistory();

			if (passwordHistory != null)
			{
				boolean reversed = false;
				Iterator iterator = passwordHistory.iterator();

				// Each pass reads an item only if the iterator has one, so a history shorter than
				// historyLength simply runs out early. The first match stops the search.
				nextPasswordToCheck: for (int passwordNum = 0; passwordNum < historyLength; passwordNum++)
				{
					if (iterator.hasNext())
					{
						PasswordHistoryItem historyItem = (PasswordHistoryItem) iterator.next();

						if (historyItem != null)
						{
							if (hashAndCompare(value, historyItem.getReversedPasswordHash()))
							{
								reversed = true;
								break nextPasswordToCheck;
							}
						}
					}
				} // end for passwordNum

				if (reversed)
					throw new InvalidPasswordException(this, REUSED);
			}
		}

		return true;
	}

	@Override
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		if (rule instanceof NotReversed)
		{
			int historyLength = ((NotReversed) rule).getHistoryLength();

			// Merging NotReversed(5) into NotReversed(12) leaves 12, the stricter look-back.
			this.historyLength = Math.max(this.historyLength, historyLength);

			return true;
		}

		return false;
	}

	// Hash comparison is not implemented; never reports a match.
	public boolean hashAndCompare(String value, byte[] hashedHistory)
	{
		return false;
	}
}
