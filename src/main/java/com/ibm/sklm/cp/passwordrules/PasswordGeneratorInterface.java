package com.ibm.sklm.cp.passwordrules;

/**
 * Contract for a password generator
 * 
 */
public interface PasswordGeneratorInterface {
	/**
	 * Equal to Integer.MAX_VALUE. As an endIndex in setCharListAt it means "through the last
	 * character", whatever length is later set.
	 */
	public final static int LAST_CHARACTER_INDEX = 2147483647;

	/**
	 * This method is used to generate a new password, which follow the
	 * restrictions imposed on it. NOTE: the position of a particular character
	 * in the Password can never be predicted with this password generation
	 * scheme. The only thing that could be guaranteed is, for example, that if
	 * the minChars restriction is 3, then there are 3 digit characters somewhere
	 * in the password
	 * 
	 * @return A string based on the restrictions imposed
	 */
	public String generate();

	// ==========================================================

	/***********************************************************************
	 * Set the length of the password to generate
	 * 
	 * @param length
	 *            - the password length to set
	 **********************************************************************/

	public void setLength(int length);

	// ==========================================================

	/***********************************************************************
	 * Adds the given char list to the allowable character list
	 * 
	 * @param charList
	 *            - character[] to add
	 **********************************************************************/

	public void addChars(char[] charList);

	// ==========================================================

	/***********************************************************************
	 * Removes the given char list from the allowable character list
	 * 
	 * @param charList
	 *            - character[] to remove
	 **********************************************************************/

	public void removeChars(char[] charList);

	// ==========================================================

	/***********************************************************************
	 * Restricts the possible password set to uppercase letters
	 **********************************************************************/
	public void allUpperCase();

	// ==========************************************************=========

	/***********************************************************************
	 * Restricts the possible password set to lowercase letters
	 **********************************************************************/

	public void allLowerCase();

	// ==========************************************************=========

	/***********************************************************************
	 * Constrains the possible password characters in a substring of the
	 * password. endIndex may be specified as
	 * PasswordGeneratorInterface.LAST_CHARACTER_INDEX to avoid having to know
	 * the length a priori
	 * 
	 * @param charList
	 *            - legal character list
	 * @param startIndex
	 *            - starting beginning index for legal character list
	 * @param endIndex
	 *            - ending index for legal character list
	 **********************************************************************/

	public void setCharListAt(char[] charList, int startIndex, int endIndex);

	/**
	 * Initializes the generator
	 * 
	 * @param tag
	 *            the initialization tag
	 */
	public void initialize(String tag);

}
