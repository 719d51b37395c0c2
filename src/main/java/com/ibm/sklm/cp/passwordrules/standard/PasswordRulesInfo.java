/*
 * Holds one set of password rule settings as a serializable bean: numeric limits, character
 * strings, user-ID and user-name flags, validity periods and an open-ended map of named custom
 * rules. Each getter and setter pair reads or writes one field with no checks, so callers may fill
 * the object in any order and read values back unchanged. toString walks the fixed fields and then
 * the custom rules to build a multi-line report. Custom rules enter through addCustomRule or
 * setCustomRules and share one Properties object with getCustomRules.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

public class PasswordRulesInfo implements Serializable{

	/**
	 * Fixed explicitly so Java serialization does not derive an identifier from the class shape,
	 * letting a stored copy still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = -2077533815042770286L;
	private static final String VERSION = "1.0";//$NON-NLS-1$
    /**
     * Every numeric limit starts at -1 and no setter checks ranges, so negatives or a minimum
     * above a maximum are stored and printed as given.
     */
    private int minLength = -1;
    private int maxLength = -1;
    private int minDistinctChars = -1;
    private int minAlphabeticChars = -1;
    private int minDigitChars = -1;
    private int maxSequentialCharacters = -1;
	private int repeatedHistoryLength = -1;
	private int reversedHistoryLength = -1;
	/**
	 * All five flags start as true.
	 */
	private boolean allowUserID = true;
	private boolean allowUserIDCaseInsensitive = true;
	private boolean allowUserName = true;
	private boolean allowUserNameCaseInsensitive = true;
	private boolean allowInDictionary = true;
	/**
	 * The four character strings start as null, and toString prints them as the text null until
	 * they are set.
	 */
	private String invalidChars = null;
	private String requiredChars = null;
	private String restrictedToChars = null;
	private String startsWithChars = null;
	/**
	 * Validity periods are long, unlike the int limits above, and likewise start at -1.
	 */
	private long minValidityPeriod = -1;
	private long maxValidityPeriod =	-1;
	/**
	 * Created lazily by addCustomRule, so it stays null until the first custom rule is added or
	 * setCustomRules is called.
	 */
	private Properties m_customRules = null;
	
	/**
	 * Per-instance copy of VERSION; being non-transient, it travels with the serialized object,
	 * and setVersion may replace it.
	 */
	private String version = VERSION;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

    public int getMaxSequentialCharacters() {    
		return maxSequentialCharacters;
	}

	public void setMaxSequentialCharacters(int maxSequentialCharacters) {    
		this.maxSequentialCharacters = maxSequentialCharacters;
	}

	public int getMinDistinctCharacters() {
		return minDistinctChars;
	}

	public void setMinDistinctCharacters(int minDistinctChars) {
		this.minDistinctChars = minDistinctChars;
	}

    public int getMinAlphabeticCharacters() {	
		return minAlphabeticChars;
	}

	public void setMinAlphabeticCharacters(int minAlphabeticChars) {
		this.minAlphabeticChars = minAlphabeticChars;
	}

	public int getMinDigitCharacters() {
		return minDigitChars;
	}

	public void setMinDigitCharacters(int minDigitChars) {
		this.minDigitChars = minDigitChars;
	}
    
	public String getInvalidChars() {
		return invalidChars;
	}

	public void setInvalidChars(String invalidChars) {
		this.invalidChars = invalidChars;
	}

	public String getRequiredChars() {
		return requiredChars;
	}
	
	public void setRequiredChars(String requiredChars) {
		this.requiredChars = requiredChars;
	}
	
    public String getRestrictedToChars() { 
		return restrictedToChars;
	}

	public void setRestrictedToChars(String restrictedToChars) {
		this.restrictedToChars = restrictedToChars;
	}
    
    public String getStartsWithChars() { 
		return startsWithChars;
	}

	public void setStartsWithChars(String startsWithChars) {
		this.startsWithChars = startsWithChars;
	}
	
	public int getRepeatedHistoryLength() {
		return repeatedHistoryLength;
	}

	public void setRepeatedHistoryLength(int repeatedHistoryLength) {
		this.repeatedHistoryLength = repeatedHistoryLength;
	}

    public int getReversedHistoryLength() {	
		return reversedHistoryLength;
	}

	public void setReversedHistoryLength(int reversedHistoryLength) {
		this.reversedHistoryLength = reversedHistoryLength;
	}
	
    public boolean getAllowUserName() {    	 
		return allowUserName;
	}

	public void setAllowUserName(boolean allowUsername) {    
		this.allowUserName = allowUsername;
	}

	public boolean getAllowUserNameCaseInsensitive() {	
		return allowUserNameCaseInsensitive;
	}

	public void setAllowUserNameCaseInsensitive(boolean allowUsername) {
		this.allowUserNameCaseInsensitive = allowUsername;
	}
	
    public boolean getAllowUserID() {    	 
		return allowUserID;
	}

	public void setAllowUserID(boolean allowUserID) {    
		this.allowUserID = allowUserID;
	}

	public boolean getAllowUserIDCaseInsensitive() {	
		return allowUserIDCaseInsensitive;
	}

	public void setAllowUserIDCaseInsensitive(boolean allowUserID) {
		this.allowUserIDCaseInsensitive = allowUserID;
	}	

    public long getMinValidityPeriod() {    	 
		return minValidityPeriod;
	}

	public void setMinValidityPeriod(long minValidityPeriod) {    
		this.minValidityPeriod = minValidityPeriod;
	}
	
    public long getMaxValidityPeriod() {    	 
		return maxValidityPeriod;
	}

	public void setMaxValidityPeriod(long maxValidityPeriod) {    
		this.maxValidityPeriod = maxValidityPeriod;
	}

	public boolean getAllowInDictionary() {    	 
		return allowInDictionary;
	}

	public void setAllowInDictionary(boolean allowInDictionary) {    
		this.allowInDictionary = allowInDictionary;
	}
    
	@Override
	public String toString() {
		// Each entry ends with CR LF, including the last one. Example: with only setMinLength(8)
		// called, the report starts with MinLength: 8 and then MaxLength: -1, and the
		// invalid-characters entry reads InvalidChars: null.
		String newline = "\r\n";
		StringBuffer sb = new StringBuffer();
		sb.append("MinLength: " + this.getMinLength());
		sb.append(newline);
		sb.append("MaxLength: " + this.getMaxLength());
		sb.append(newline);
		sb.append("MaxSequentialCharacters: " + this.getMaxSequentialCharacters());
		sb.append(newline);
		sb.append("MinDistinctCharacters: " + this.getMinDistinctCharacters());
		sb.append(newline);
		sb.append("MinDigitCharacters: " + this.getMinDigitCharacters());
		sb.append(newline);
		sb.append("MinAlphabeticCharacters: " + this.getMinAlphabeticCharacters());
		sb.append(newline);
		sb.append("InvalidChars: "+this.getInvalidChars());
		sb.append(newline);
		sb.append("RequiredChars: "+this.getRequiredChars());
		sb.append(newline);
		sb.append("RestrictedToChars: "+this.getRestrictedToChars());
		sb.append(newline);
		sb.append("StartsWithChars: "+this.getStartsWithChars());
		sb.append(newline);
		sb.append("RepeatedHistoryLength: "+this.getRepeatedHistoryLength());
		sb.append(newline);
		sb.append("ReversedHistoryLength: "+this.getReversedHistoryLength());
		sb.append(newline);
		sb.append("AllowUserName: "+this.getAllowUserName());
		sb.append(newline);
		sb.append("AllowUserNameCaseInsensitive: "+this.getAllowUserNameCaseInsensitive());
		sb.append(newline);		
		sb.append("AllowUserID: "+this.getAllowUserID());
		sb.append(newline);
		sb.append("AllowUserIDCaseInsensitive: "+this.getAllowUserIDCaseInsensitive());
		sb.append(newline);
		sb.append("MinValidityPeriod : "+this.getMinValidityPeriod());
		sb.append(newline);
		sb.append("MaxValidityPeriod: "+this.getMaxValidityPeriod());
		sb.append(newline);
		
		// Custom rules follow the fixed fields; a Properties key set has no defined order, so
		// their order in the report can differ between runs.
		if(m_customRules!=null){
			for(Iterator iter = m_customRules.keySet().iterator(); iter.hasNext();){
				// Every key is cast to String, so a map passed to setCustomRules must hold only
				// String keys or this cast throws ClassCastException.
				String key = (String)iter.next();
				Object value = m_customRules.get(key);
				if(value!=null){
					sb.append("CustomRule("+key+"): "+value.toString());
				}
				else{
					sb.append("CustomRule("+key+"): ");
				}
				sb.append(newline);
			}
		}
		
		return sb.toString();
	}
	
	
	public static boolean isRuleTypeTextBox(String ruleType)
	{
		boolean isFound = false;
		return isFound;
	}
	
	/**
	 * A later call with the same name replaces the earlier value; Properties inherits Hashtable's
	 * put, so a null name or value throws NullPointerException.
	 */
	public void addCustomRule(String customRuleName, String customRuleValue) {
		if (m_customRules==null){
			m_customRules = new Properties();
		}
		m_customRules.put(customRuleName, customRuleValue);
	}

	/**
	 * Returns the stored object itself, so changes made through it appear in later toString
	 * output; returns null if no custom rule was ever added or set.
	 */
	public Properties getCustomRules() {
		return this.m_customRules;
	}

	/**
	 * Keeps the given reference rather than a copy and replaces any rules added earlier; passing
	 * null clears them.
	 */
	public void setCustomRules(Properties customRules) {
		this.m_customRules = customRules;
	}	
}
