/*
 * Holds one password policy as a mutable bean: a name, a uuid the data store looks it up by, a
 * version, an enabled flag, a description and the PasswordRulesInfo that carries the rules
 * themselves. Every field starts out null or false, so a new policy is disabled and has no rules
 * until its setters are called.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;

/**
 * A password policy: its identity, whether it is enforced, and the password
 * rules it holds. Read and written as XML by the password policy data store.
 */
public class PasswordPolicy {
    private String name = null;
    private String uuid = null;
    private String version = null;
    /**
     * The tests expect a stored disabled policy to accept any password, however short.
     */
    private boolean enabled = false;
    private String description = null;
    private PasswordRulesInfo passwordRules = null;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public PasswordRulesInfo getPasswordRules() {
        return passwordRules;
    }
    public void setPasswordRules(PasswordRulesInfo passwordRules) {
        this.passwordRules = passwordRules;
    }
}
