/*
 * Checks a proposed password against the password policy held by PasswordPolicyDataStore, through
 * one shared instance. When the policy is missing or disabled, checking is skipped and the
 * password is accepted without error. Otherwise the String-based path first confirms the rule set
 * can be met by generating a sample password, then validates the new password. Rule failures from
 * the rules package are rethrown wrapped in PasswordPolicyAuthorityException.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.IterationsExceededException;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;
import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;
import com.ibm.sklm.cp.passwordrules.standard.RuleSet;

public class PasswordPolicyAuthority {
	private static final String CLASSNAME = PasswordPolicyAuthority.class.getName();
	private static String PLUGIN_ID = "com.ibm.sklm.im.cp";
	private static SKLMLogger logger = SKLMLogger.getLogger();
	
	/**
	 * Created on the first getInstance call. The class holds no per-instance state, so every
	 * caller shares identical behaviour.
	 */
	private static PasswordPolicyAuthority theInstance = null;
	
	public static PasswordPolicyAuthority getInstance() {
		String methodName = "getInstance()";
		logger.log(PLUGIN_ID, CLASSNAME, methodName, "entry");
		if (theInstance == null) {
			logger.log(PLUGIN_ID, CLASSNAME, methodName, "PasswordPolicyAuthority - new instance created.");
			theInstance = new PasswordPolicyAuthority();
		}
		logger.log(PLUGIN_ID, CLASSNAME, methodName, "exit");
		return theInstance;
	}
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private PasswordPolicyAuthority() {
		
	}
	
	/**
	 * Validates the password against the policy read from policyFile,
	 * or against the default policy when policyFile is null.
	 * 
	 * @param newPassword
	 * @param policyFile
	 * @throws PasswordPolicyAuthorityException
	 */
	public void validate (String newPassword, String policyFile) throws PasswordPolicyAuthorityException {
		logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "entry");
		PasswordPolicy policy = null;
		UserProfileContextInterface entry = null;
		// entry is never assigned, so the rule check below runs with a null user context.
		if (policyFile == null) {
			logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "policy file is null");
			// The one-argument lookup passes no file name. The two-argument form below passes
			// policyFile.
			policy = PasswordPolicyDataStore.getInstance(null).lookup(null);
		} else {
			logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "policy file is not null ->" + policyFile);
			policy = PasswordPolicyDataStore.getInstance(null).lookup(null, policyFile);
		}
		// A null or disabled policy takes the else branch, and the method returns normally without
		// checking the password.
		if (policy != null && policy.isEnabled()) {
			// Runs before the password check, so a policy no password can satisfy fails with its
			// own exception before the password is tested.
			validatePasswordPolicy(policy);
			logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "policy validated.");
			PasswordRulesInfo pwdRuleInfo = policy.getPasswordRules();
			logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "retrieved rule info.");
			// A fresh RuleSet is built from the policy's rule info on each call and is not kept.
			RuleSet ruleSet = new RuleSet(pwdRuleInfo);
			try {
				logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "validating rule set.");
				ruleSet.validate(newPassword, entry);
				logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "Rule set validated.");
			} catch (InvalidPasswordException e) {
				// Wrapping gives callers a single exception type for both rule violations and
				// policy errors.
				throw new PasswordPolicyAuthorityException(e);
			}
			logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "exit");
		} else {
			logger.log(PLUGIN_ID, CLASSNAME, "validate(String newPassword)", "policy is either numm or disabled");
		}
	}

	public void validate (String newPassword) throws PasswordPolicyAuthorityException {
		// A null file selects the lookup with no file name.
		validate(newPassword, null);
	}
	
	// checks that a password satisfying the rule set can be generated
	private void validatePasswordPolicy(PasswordPolicy policy) throws PasswordPolicyAuthorityException {
		PasswordRulesInfo pwdRuleInfo = policy.getPasswordRules();
		RuleSet ruleSet = new RuleSet(pwdRuleInfo);
		try {
			// The generated password is discarded. Only whether generation finishes, rather than
			// throwing IterationsExceededException, matters here.
			ruleSet.generate();
		} catch (IterationsExceededException e) {
			throw new PasswordPolicyAuthorityException(e);
		}
	}
	
	/**
	 * Unlike the String-based overloads, this skips the generation check, always uses the lookup
	 * with no file name, and passes the caller's user context to the rule set.
	 */
	public void validate(UserProfileContextInterface user, String newPassword) throws PasswordPolicyAuthorityException {
		PasswordPolicy policy = PasswordPolicyDataStore.getInstance(null).lookup(null);
		if (policy != null && policy.isEnabled()) {
			PasswordRulesInfo pwdRuleInfo = policy.getPasswordRules();
			RuleSet ruleSet = new RuleSet(pwdRuleInfo);
			try {
				ruleSet.validate(newPassword, user);
			} catch (InvalidPasswordException e) {
				throw new PasswordPolicyAuthorityException(e);
			}
		} 
	}
	
}
