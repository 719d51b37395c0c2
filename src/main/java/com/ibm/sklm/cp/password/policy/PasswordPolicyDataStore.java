/*
 * Static entry point for choosing the password-policy store: getInstance(null) fetches the default
 * store, keeps it in a shared static field and returns it, and any other type is rejected.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;
import com.ibm.sklm.cp.passwordrules.standard.PasswordHistoryItem;

import java.util.Collection;
import java.util.List;

public class PasswordPolicyDataStore 
implements PasswordPolicyDataStoreInterface
{

	/**
	 * Shared by all callers and overwritten on each getInstance(null) call; what getInstance hands
	 * out is this default store itself, not a PasswordPolicyDataStore.
	 */
	private static PasswordPolicyDataStoreInterface theInstance = null;


	/**
	 * Only a null type is accepted; for example getInstance("file") throws
	 * IllegalArgumentException with the message "file is not supported at this time".
	 */
	public static PasswordPolicyDataStoreInterface getInstance(
			String type
			) {
		if (type == null) {
			theInstance = PasswordPolicyDataStoreDefault.getInstance();
		} else {
			throw new IllegalArgumentException(type + " is not supported at this time");
		}
		return theInstance;
	}
	
	/**
	 * Private and not called here, so getInstance never returns an object of this class.
	 */
	private PasswordPolicyDataStore() {
		super();
	}
	
	/**
	 * Each method forwards its arguments unchanged to theInstance, so its results and exceptions
	 * come from that store.
	 */
	@Override
	public PasswordPolicy lookup(String axc_name)
			throws PasswordPolicyAuthorityException {
		return theInstance.lookup(axc_name);
	}

	@Override
	public PasswordPolicy lookup(String axc_name, String version)
			throws PasswordPolicyAuthorityException {
		return theInstance.lookup(axc_name, version);
	}

	@Override
	public Collection<PasswordPolicy> search(PasswordPolicy pp)
			throws PasswordPolicyAuthorityException {
		return theInstance.search(pp);
	}

	@Override
	public Collection<PasswordPolicy> search(UserProfileContextInterface upci)
			throws PasswordPolicyAuthorityException {
		return theInstance.search(upci);
	}

	@Override
	public void store(PasswordPolicy pp)
			throws PasswordPolicyAuthorityException {
		theInstance.store(pp);
	}

	@Override
	public void remove(String axc_name) 
	throws PasswordPolicyAuthorityException {
		theInstance.remove(axc_name);
	}

	@Override
	public void addPasswordToHistory(String actorid, String password) 
	throws PasswordPolicyAuthorityException{
		theInstance.addPasswordToHistory(actorid, password);
	}

	@Override
	public List<PasswordHistoryItem> getHistoricalPasswords(String actorid) 
	throws PasswordPolicyAuthorityException{
		return theInstance.getHistoricalPasswords(actorid);
	}
	
}
