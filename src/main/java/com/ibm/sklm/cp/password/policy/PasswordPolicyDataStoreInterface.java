package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;
import com.ibm.sklm.cp.passwordrules.standard.PasswordHistoryItem;

import java.util.Collection;
import java.util.List;

public interface PasswordPolicyDataStoreInterface {

    /**
     * Stores the specified password policy.
     * @param val the password policy object to be stored. 
     * @throws PasswordPolicyAuthorityException
     */
    void store(PasswordPolicy val) throws PasswordPolicyAuthorityException;
    
    /**
     * Locate the password policy with the specified uuid.
     * @param uuid the uuid specifying the password policy object to be returned.
     * @return the password policy with the specified uuid.
     * @throws PasswordPolicyAuthorityException
     */
    PasswordPolicy lookup(String uuid) throws PasswordPolicyAuthorityException;
    
    /** 
     * Locate a password policy, reading it from the specified file if it exists.
     * @param uuid the uuid specifying the password policy object to be returned.
     * @param filePath the file to read the password policy from.
     * @return the password policy.
     * @throws PasswordPolicyAuthorityException
     */
    PasswordPolicy lookup(String uuid, String filePath) throws PasswordPolicyAuthorityException;
    
    /**
     * Search with a template: typically, fill in a field with a specific value, e.g., version
     * @param templ the example PasswordPolicy object to use as a search template.
     * @return the matching password policies.
     * @throws PasswordPolicyAuthorityException
     */
    Collection<PasswordPolicy> search(PasswordPolicy templ)
        throws PasswordPolicyAuthorityException;
    
    /** 
     * Return a password policy by account user id.
     * @param upci the user profile context.
     * @return the matching password policies.
     * @throws PasswordPolicyAuthorityException
     */
    Collection<PasswordPolicy> search(UserProfileContextInterface upci) 
    	throws PasswordPolicyAuthorityException;
    
    void remove(String uuid) throws PasswordPolicyAuthorityException;
    
    /**
     * Add user password to all past password history. Maintain a rolling password
     * policy for this user.
     * @param userId the associated unique user identity 
     * @param password ciphered password.
     * @throws PasswordPolicyAuthorityException on error writing password to history
     */
    void addPasswordToHistory(String userId, String password) 
        throws PasswordPolicyAuthorityException;

    /**
     * Return password history for a specified user.
     * @param userId the user associated with this password history.
     * @return the associated password history list.
     * @throws PasswordPolicyAuthorityException on error reading password history
     */
    List<PasswordHistoryItem> getHistoricalPasswords(String userId) 
        throws PasswordPolicyAuthorityException;
}
