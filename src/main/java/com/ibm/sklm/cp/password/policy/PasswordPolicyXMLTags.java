/*
 * Element and attribute names shared by the policy writer and PasswordPolicySAXParser, so the XML
 * written by store matches what lookup reads.
 */
package com.ibm.sklm.cp.password.policy;

class PasswordPolicyXMLTags {
    public static final String PASSWORD_POLICY_ROOT_ELEMENT = "PasswordPolicy";
    public static final String UUID_ATTRIBUTE = "uuid";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String DESCRIPTION_ELEMENT = "Description";
    public static final String VERSION_ATTRIBUTE = "version";
    public static final String ENABLED_ATTRIBUTE= "enabled";
    public static final String RULES_ELEMENT = "PasswordRules";
}
