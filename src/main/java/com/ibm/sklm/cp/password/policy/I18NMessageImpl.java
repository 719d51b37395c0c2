/*
 * Turns password-policy errors into localized message text. getInstance hands out one instance per
 * locale, caching those whose resource bundle loads and sharing a lazily built default instance
 * when loading fails. getMessage maps each PasswordPolicyAuthorityException.Error constant to a
 * bundle key, reads that key's pattern and fills in the caller's arguments with MessageFormat.
 * Either step can yield null: when no bundle could be loaded, when the error has no branch, or
 * when the key is absent from the bundle.
 */
package com.ibm.sklm.cp.password.policy;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18NMessageImpl {
	/**
	 * Cache of instances keyed by requested locale. Only locales whose bundle loaded are added, so
	 * a failing locale retries the load on every call. Access goes through the synchronized
	 * getInstance.
	 */
	private static Map<Locale, I18NMessageImpl> localeInstances = new HashMap<Locale, I18NMessageImpl>();

    /**
     * Built on the first failed locale load and then returned for every locale that fails
     * afterwards. Its bundle may be null if the no-locale load also failed.
     */
    private static I18NMessageImpl defaultInstance = null;
    
    /**
     * Base name handed to ResourceBundle.getBundle, which searches locale-specific variants of
     * this name before the base bundle.
     */
    private static final String BUNDLE_NAME = "com.ibm.tklm.password.msg.nls.messages.messages";

    /*
     * Message keys for the NLS message bundle.
     * 
     * If a new message key is used in this file, add a row using getString
     * in the method getMessage to retrieve the string during runtime from
     * the nls message bundle using the appropriate message key providing the substitution
     * arguments
     */
    public static final String CTGKO0000E = "com.ibm.tklm.password.messages.CTGKO0000E";
    public static final String CTGKO0001E= "com.ibm.tklm.password.messages.CTGKO0001E";
    public static final String CTGKO0002E = "com.ibm.tklm.password.messages.CTGKO0002E";
    public static final String CTGKO0003E = "com.ibm.tklm.password.messages.CTGKO0003E";
    public static final String CTGKO0004E = "com.ibm.tklm.password.messages.CTGKO0004E";
    public static final String CTGKO0005E = "com.ibm.tklm.password.messages.CTGKO0005E";
    public static final String CTGKO0100E = "com.ibm.tklm.password.messages.CTGKO0100E";
    public static final String CTGKO0101E = "com.ibm.tklm.password.messages.CTGKO0101E";
    public static final String CTGKO0102E = "com.ibm.tklm.password.messages.CTGKO0102E";
    public static final String CTGKO0103E = "com.ibm.tklm.password.messages.CTGKO0103E";
    public static final String CTGKO0104E = "com.ibm.tklm.password.messages.CTGKO0104E";
    public static final String CTGKO0105E = "com.ibm.tklm.password.messages.CTGKO0105E";
    public static final String CTGKO0106E = "com.ibm.tklm.password.messages.CTGKO0106E";
    public static final String CTGKO0107E = "com.ibm.tklm.password.messages.CTGKO0107E";
    public static final String CTGKO0108E = "com.ibm.tklm.password.messages.CTGKO0108E";
    public static final String CTGKO0109E = "com.ibm.tklm.password.messages.CTGKO0109E";
    public static final String CTGKO0110E = "com.ibm.tklm.password.messages.CTGKO0110E";
    public static final String CTGKO0111E = "com.ibm.tklm.password.messages.CTGKO0111E";
    public static final String CTGKO0112E = "com.ibm.tklm.password.messages.CTGKO0112E";

    /**
     * Set once by a constructor and never reassigned. It is null only when the no-locale
     * constructor could not load the bundle.
     */
    private ResourceBundle bundle = null;
    
    public static synchronized I18NMessageImpl getInstance(Locale locale) {
        I18NMessageImpl instance = localeInstances.get(locale);
        if (instance == null) {
            try {
                // ResourceBundle.getBundle already falls back through the default locale and the
                // base bundle. An exception here therefore means no bundle of that base name was
                // found.
                instance = new I18NMessageImpl(locale);
                synchronized (localeInstances) {
                    localeInstances.put(locale, instance);
                }
            } catch (MissingResourceException e) {
                // fall back to the default bundle
                if (defaultInstance == null)
                    defaultInstance = new I18NMessageImpl();
                // The same shared fallback instance is returned for every failing locale, and the
                // locale is not cached.
                return defaultInstance;
            }
        }
        return instance;
    }

    /**
     * Loads with the JVM default locale. It swallows a missing bundle instead of throwing, so the
     * fallback path in getInstance always gets an instance back.
     */
    private I18NMessageImpl() {
        try {
            this.bundle = ResourceBundle.getBundle(BUNDLE_NAME);
        } catch (MissingResourceException e) {
            // bundle stays null; getMessage then returns null
        }
    }

    /**
     * Lets MissingResourceException propagate so that getInstance can detect the failure and fall
     * back.
     */
    private I18NMessageImpl(Locale locale) {
        this.bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
    
    /**
     * Get the message for the error from the NLS properties file in the bundle
     * and with the list of substitution parameters
     * @param error the error whose message key is looked up
     * @param arguments a list of arguments to substitute into the message text
     * @return the string representing the message with substitution
     */
	public String getMessage(PasswordPolicyAuthorityException.Error error, Object[] arguments) {
		// Guards every lookup, so an instance with no bundle returns null for every error.
		if (bundle == null) {
			return null;
		}
		String part = null;

		try {
			// Each branch compares enum constants by identity and maps one Error to one key. An
			// Error with no branch leaves part null and the method returns null.
			if (error == PasswordPolicyAuthorityException.Error.GENERAL_ERROR) {
				part = bundle.getString(CTGKO0000E);
			} else if (error == PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_READ) {
				part = bundle.getString(CTGKO0001E);
			} else if (error == PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_RETRIEVE) {
				part = bundle.getString(CTGKO0002E);
			} else if (error == PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_REMOVE) {
				part = bundle.getString(CTGKO0003E);
			} else if (error == PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_STORE) {
				part = bundle.getString(CTGKO0004E);
			} else if (error == PasswordPolicyAuthorityException.Error.DATA_STORE_INVALID_CONFIG_LOCATION) {
				part = bundle.getString(CTGKO0005E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_TOO_LONG) {
				part = bundle.getString(CTGKO0100E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_TOO_SHORT) {
				part = bundle.getString(CTGKO0101E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_NO_REQUIRED_CHARACTERS_FOUND) {
				part = bundle.getString(CTGKO0102E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_INVALID_CHARACTER) {
				part = bundle.getString(CTGKO0103E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_TOO_MANY_SEQUENTIAL_CHARACTERS) {
				part = bundle.getString(CTGKO0104E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_DIGIT_CHARS) {
				part = bundle.getString(CTGKO0105E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_ALPHA_CHARS) {
				part = bundle.getString(CTGKO0106E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_UNIQUE_CHARS) {
				part = bundle.getString(CTGKO0107E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_UID_USED) {
				part = bundle.getString(CTGKO0108E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_VIOLATION_USER_NAME_USED) {
				part = bundle.getString(CTGKO0109E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_SHOULD_CONTAIN_LOWERCASE) {
				part = bundle.getString(CTGKO0110E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_SHOULD_CONTAIN_UPPERCASE) {
				part = bundle.getString(CTGKO0111E);
			} else if (error == PasswordPolicyAuthorityException.Error.PASSWORD_RULE_SHOULD_CONTAIN_SPECIALCHAR) {
				part = bundle.getString(CTGKO0112E);
			}			
		} catch (MissingResourceException ex) {
			// handled below
		} 
		// part is null either because no branch matched or because getString threw for a key
		// absent from the bundle.
		if (part == null) {			
			return null;
		} else {
			// For example, the pattern "Must be at least {0} characters" with arguments {8} gives
			// "Must be at least 8 characters". A placeholder whose index has no matching argument
			// stays in the text as "{n}".
			return MessageFormat.format(part, arguments);
		}
	}
    

}
