package com.ibm.sklm.cp.passwordrules;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class is the abstract parent of the standard lexical password rules
 * Attributes and methods common to all lexical rules are provided here
 */
public abstract class LexicalRule implements RuleInterface, Cloneable, Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6710128283234802046L;

	/****
	 * Default maximum number of sequential characters that can occur in a
	 * password
	 */
	public final static int DEFAULT_MAX_SEQUENTIAL_CHARACTERS = 2;

	/**
	 * Case-restriction selectors; only these two values are defined.
	 */
	public final static int UPPER_CASE_ONLY = 0;
	public final static int LOWER_CASE_ONLY = 1;

	// ==========================================================

	/***********************************************************************
	 * Compute set union of two char lists This method is used by the join()
	 * method of all the lexical rules that restrict the possible password
	 * characters
	 * 
	 * @param charList1
	 *            - first char list
	 * @param charList2
	 *            - second char list
	 * @return union - union of the two char lists
	 **********************************************************************/
	protected char[] union(char[] charList1, char[] charList2) {
		// create a set out of charList1
		Set<Character> charSet1 = makeSet(charList1);
		// and add the chars from charList2

		charSet1.addAll(makeSet(charList2));
		// now convert the set to a char array
		char[] unionSet = makeCharList(charSet1);
		// The result keeps first-seen order without duplicates; for example, union of "abca" and
		// "cd" gives "abcd". A null list throws NullPointerException in makeSet.
		return unionSet;
	}

	// ==========================================================

	/***********************************************************************
	 * Compute set intersection of two char lists This method is used by the
	 * join() method of all the lexical rules that restrict the possible
	 * password characters
	 * 
	 * @param charList1
	 *            - first char list
	 * @param charList2
	 *            - second char list
	 * @return intersection - intersection of the two char lists
	 **********************************************************************/
	protected char[] intersection(char[] charList1, char[] charList2) {

		// create a Set out of charList1
		Set<Character> charSet1 = makeSet(charList1);
		// then retain in that Set all those chars that are in charList2 also -
		// i.e. compute intersection
		charSet1.retainAll(makeSet(charList2));
		// now convert the set to a char array
		char[] intersectionSet = this.makeCharList(charSet1);
		// The order follows charList1; for example, intersection of "dcba" and "ab" gives "ba".
		// Disjoint lists give an empty array, not null.
		return intersectionSet;
	}

	// ==========================================================

	/***********************************************************************
	 * Creates a Set<Character> out of a char[]
	 * 
	 * @param charList
	 *            - the char[]
	 * @return charSet - the Set<Character >
	 **********************************************************************/
	protected Set<Character> makeSet(char[] charList) {
		// LinkedHashSet drops duplicate chars and keeps insertion order, so union and intersection
		// results are deterministic. A null array throws NullPointerException.
		Set<Character> charSet = new LinkedHashSet<Character>(charList.length);
		for (int i = 0; i < charList.length; i++) {
			charSet.add(Character.valueOf(charList[i]));
		}
		return charSet;
	}

	// ==========================================================

	/***********************************************************************
	 * Creates a char[] from a Collection<Character>
	 * 
	 * @param coll
	 *            - the Collection<Character>
	 * @return charSet - the char[]
	 **********************************************************************/
	protected char[] makeCharList(Collection<Character> coll) {
		// The array order follows the collection's iterator. A null element throws
		// NullPointerException on charValue.
		Character[] charArray = coll.toArray(new Character[0]);
		char[] charList = new char[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			charList[i] = charArray[i].charValue();
		}
		return charList;
	}

	// ==========================================================

	/**
	 * This method is used to constrain a Password Generator using the specific
	 * constraint supported by a particular rule. A lexical rule implementation
	 * that does not override this method will not provide any password
	 * generator constraint.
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
		// Any Exception, including runtime exceptions, becomes false. Errors still propagate.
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
