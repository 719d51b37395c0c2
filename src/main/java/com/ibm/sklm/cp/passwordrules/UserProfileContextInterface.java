package com.ibm.sklm.cp.passwordrules;

import com.ibm.sklm.cp.passwordrules.standard.PasswordHistoryItem;

import java.util.List;

/**
 * This interface enables the retrieval of user profile context elements such
 * as the user ID, user name and password history that rules may need during
 * validation.
 */
public interface UserProfileContextInterface {
	/**
	 * This method is used to retrieve a context object using the specified
	 * identifier.
	 * 
	 * @param contextIdentifier
	 *            the identifier for the desired context object
	 * @return the desired context object or null if not found
	 */
	public Object getContext(String contextIdentifier);

	// ===============================================================================

	/**
	 * This method is used to retrieve the password history for a user
	 * 
	 * @return the password history as a list of PasswordHistoryItem which
	 *         contains Date-Password pairs for a particular user
	 */
	public List<PasswordHistoryItem> getPasswordHistory();

	// ===============================================================================

	/**
	 * This method is used to retrieve the userID for a user
	 * 
	 * @return the userID
	 */
	public String getUserID();

	// ===============================================================================

	/**
	 * This method is used to retrieve the userName for a user
	 * 
	 * @return the compound userName
	 */
	public String getUserName();

	// ===============================================================================
}
