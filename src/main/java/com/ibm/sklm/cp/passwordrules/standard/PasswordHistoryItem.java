package com.ibm.sklm.cp.passwordrules.standard;

import java.io.Serializable;

/**
 * Holds a password hash and the hash of the reversed password. NotRepeated and NotReversed read
 * them.
 */
public class PasswordHistoryItem implements Serializable {

	private static final long serialVersionUID = 8059325492176485938L;

	private byte[] passwordHash = null;
	private byte[] reversedPasswordHash = null;

	public PasswordHistoryItem(byte[] passwordHash, byte[] reversedPasswordHash)
	{
		// Both arrays are stored as given, without copying. Later changes by the caller show
		// through the getters.
		this.passwordHash = passwordHash;
		this.reversedPasswordHash = reversedPasswordHash;
	}

	/**
	 * @return Returns the passwordHash.
	 */
	public byte[] getPasswordHash() {
		return passwordHash;
	}

	/**
	 * @param passwordHash
	 *            The passwordHash to set.
	 */
	public void setPasswordHash(byte[] passwordHash) {
		this.passwordHash = passwordHash;
	}

	/**
	 * @return Returns the reversedPasswordHash.
	 */
	public byte[] getReversedPasswordHash() {
		return reversedPasswordHash;
	}

	/**
	 * @param reversedPasswordHash
	 *            The reversedPasswordHash to set.
	 */
	public void setReversedPasswordHash(byte[] reversedPasswordHash)
	{
		this.reversedPasswordHash = reversedPasswordHash;
	}
}
