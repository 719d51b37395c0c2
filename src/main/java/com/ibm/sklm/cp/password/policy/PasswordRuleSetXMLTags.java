/*
 * Element and attribute names for the password rule set XML that PasswordRuleSetSAXParser reads,
 * stored as text inside a policy's PasswordRules element.
 */
package com.ibm.sklm.cp.password.policy;

/**
 * XML tags used within a password rule set.
 *
 */
class PasswordRuleSetXMLTags {
    public static final String PASSWORD_RULE_SET = "PasswordRuleSet";
    public static final String LENGTH_CONSTRAINT = "LengthConstraint";
    public static final String MIN_LENGTH_CONSTRAINT = "MinLengthConstraint";
    public static final String MAX_LENGTH_CONSTRAINT = "MaxLengthConstraint";
    public static final String MAX_SEQUENTIAL_CHARS = "MaxSequentialChars";
    public static final String MIN_DISTINCT_CHARS = "MinDistinctChars";
    public static final String MAY_NOT_CONTAIN = "MayNotContain";
    public static final String MUST_CONTAIN = "MustContain";
    public static final String RESTRICTED_TO = "RestrictedTo";
    public static final String STARTS_WITH = "StartsWith";
    public static final String NOT_REPEATED = "NotRepeated";
    public static final String NOT_REVERSED = "NotReversed";
    public static final String NOT_USER_ID = "NotUserID";
    public static final String NOT_USER_NAME = "NotUserName";
    public static final String NOT_USER_ID_CASE_INSENSITIVE = "NotUserIDCaseInsensitive";
    public static final String NOT_USER_NAME_CASE_INSENSITIVE ="NotUserNameCaseInsensitive";
    public static final String VALIDITY_PERIOD = "ValidityPeriod";
    /**
     * Max and Min are attributes shared by several elements: LengthConstraint and ValidityPeriod
     * take both, and the single-bound constraints take one.
     */
    public static final String MAX = "Max";
    public static final String MIN = "Min";
    /**
     * CharList is read from MayNotContain, MustContain, RestrictedTo and StartsWith; HistoryCount
     * is read from NotRepeated and NotReversed.
     */
    public static final String CHAR_LIST = "CharList";
    public static final String HISTORY_COUNT = "HistoryCount";
    public static final String CASE_CHECK = "CaseCheck";
    public static final String NOT_IN_DICTIONARY = "NotInDictionary";
    public static final String MIN_ALPHABETICS = "MinAlphabeticCharacters";
    public static final String MIN_DIGITS = "MinDigitCharacters";
    public static final String CUSTOM_RULE = "CustomRule";
    public static final String RULE_SET_VERSION = "version";
    /**
     * Attribute on CustomRule that names the rule. The name is passed to addCustomRule together
     * with the rule's trimmed script.
     */
    public static final String CUSTOM_RULE_NAME = "name";
}
