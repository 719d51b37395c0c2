/*
 * Turns password-policy failures into one checked exception that carries an Error code, an array
 * of message parameters and a message id. Rule failures arrive as InvalidPasswordException, and
 * processInvalidPasswordException matches its reason string to pick the Error, the id and the
 * limit read from the violated rule. Generator failures arrive as IterationsExceededException,
 * while data-store and general failures are built directly from an Error and parameters.
 * getLocalizedMessage and getMessage(Locale) first try localized text for the current Error and
 * parameters, then fall back to getMessage(), which fills the matching English template with
 * MessageFormat.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.IterationsExceededException;
import com.ibm.sklm.cp.passwordrules.standard.LengthConstraint;
import com.ibm.sklm.cp.passwordrules.standard.MaxSequentialCharacters;
import com.ibm.sklm.cp.passwordrules.standard.MayNotContain;
import com.ibm.sklm.cp.passwordrules.standard.MinAlphabeticCharacters;
import com.ibm.sklm.cp.passwordrules.standard.MinDigitCharacters;
import com.ibm.sklm.cp.passwordrules.standard.MinDistinctCharacters;
import com.ibm.sklm.cp.passwordrules.standard.MustContain;

import java.text.MessageFormat;
import java.util.Locale;

public class PasswordPolicyAuthorityException extends Exception {
    private static final long serialVersionUID = -1032711552861034469L;

    /**
     * Prefix joined to the front of each rule-violation template below, so every rule message
     * starts with this sentence; the generator and data-store templates don't carry it.
     */
    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION = "Password policy violation was detected.";

    /**
     * Placeholder {0} takes one detail string; processInvalidPasswordException fills it with the
     * localized message of an InvalidPasswordException whose reason it doesn't recognize.
     */
    private static final String DEFAULT_ERROR_MESSAGE_GENERAL = "Password policy authority error occurred: {0}";

    /**
     * The data-store templates take two arguments, {0} for the subject and {1} for the cause; if
     * fewer parameters are given, MessageFormat leaves a missing placeholder in the text as
     * literal {1}.
     */
    private static final String DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_STORE = "Cannot store password policy in data store - {0}. Cause: {1}";

    private static final String DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_RETRIEVE = "Cannot retrieve password policy from data store - {0}. Cause: {1}";

    private static final String DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_READ = "Cannot read the retrieved password policy {0}. Cause: {1}";

    private static final String DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_REMOVE = "Cannot remove password policy from data store - {0}. Cause: {1}";

    private static final String DEFAULT_ERROR_MESSAGE_DATA_STORE_INVALID_CONFIG_LOCATION = "Cannot determine configuration file location - {0}. Cause: {1}";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_LONG = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password is too long. Maximum length is {0}.";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_SHORT = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password is too short. Minimum length is {0}.";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_NO_REQUIRED_CHARACTERS_FOUND = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password does not contain a required character. One of the following characters is required: {0}";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INVALID_CHARACTER = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password contains an invalid character. Any of the of the following characters is invalid: {0}";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_MANY_SEQUENTIAL_CHARACTERS = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password contains too many consecutive occurrences of the same character. Maximum number of occurrences is: {0}";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_DIGIT_CHARS = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password does not contain the minimum required number of numeric characters. Minimum number of numeric characters is: {0}";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_ALPHA_CHARS = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password does not contain the minimum required number of alphabetic characters. Minimum number of alphabetic characters is: {0}";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_UNIQUE_CHARS = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password does not contain the minimum required number of distinct characters. Minimum number of distinct characters is: {0}";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_UID_USED = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password contains user id.";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_USER_NAME_USED = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password contains user name.";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_LOWERCASE = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password should contain atleast one lowercase character.";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_UPPERCASE = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password should contain atleast one uppercase character.";

    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_SPECIALCHAR = DEFAULT_ERROR_MESSAGE_PASSWORD_POLICY_VIOLATION
            + "Password should contain atleast one special character.";

    /**
     * Filled with the iteration count taken from IterationsExceededException; for a limit of 50
     * the text ends with "limit of 50".
     */
    private static final String DEFAULT_ERROR_MESSAGE_PASSWORD_GENERATOR_MAXIMUM_ITERATIONS_EXCEEDED = "Valid password could not be generated within the specified iterations limit of {0}";

    /**
     * The instance state is transient, so error, parameters and messageId are not written when the
     * exception is serialized; a deserialized copy sees them as null, because field initializers
     * don't run during deserialization.
     */
    private transient Error error = null;

    /**
     * Arguments for the {n} placeholders of the selected template; null for the messages that have
     * no placeholder, which MessageFormat prints unchanged.
     */
    private transient Object[] parameters;

    /**
     * Id for the localized message catalog; starts as the general id and is replaced by
     * processInvalidPasswordException and by the cause-taking constructor for the data-store
     * errors.
     */
    private transient String messageId = "com.ibm.tklm.password.messages.CTGKO0000E";

    /**
     * Returns the id chosen at construction; an exception built with the two-argument Error
     * constructor keeps the general id whatever its Error is.
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * One constant per failure kind, each holding its English template; getMessage() reads a
     * constant's own template only for GENERAL_ERROR, because every other constant is matched
     * earlier to a fixed template constant.
     */
    public enum Error {
        GENERAL_ERROR(DEFAULT_ERROR_MESSAGE_GENERAL),
        DATA_STORE_CANNOT_STORE(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_STORE),
        DATA_STORE_CANNOT_RETRIEVE(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_RETRIEVE),
        DATA_STORE_CANNOT_READ(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_READ),
        DATA_STORE_CANNOT_REMOVE(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_REMOVE),
        DATA_STORE_INVALID_CONFIG_LOCATION(DEFAULT_ERROR_MESSAGE_DATA_STORE_INVALID_CONFIG_LOCATION),
        PASSWORD_RULE_VIOLATION_TOO_LONG(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_LONG),
        PASSWORD_RULE_VIOLATION_TOO_SHORT(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_SHORT),
        PASSWORD_RULE_VIOLATION_NO_REQUIRED_CHARACTERS_FOUND(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_NO_REQUIRED_CHARACTERS_FOUND),
        PASSWORD_RULE_VIOLATION_INVALID_CHARACTER(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INVALID_CHARACTER),
        PASSWORD_RULE_VIOLATION_TOO_MANY_SEQUENTIAL_CHARACTERS(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_MANY_SEQUENTIAL_CHARACTERS),
        PASSWORD_RULE_VIOLATION_INSUFFICIENT_DIGIT_CHARS(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_DIGIT_CHARS),
        PASSWORD_RULE_VIOLATION_INSUFFICIENT_ALPHA_CHARS(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_ALPHA_CHARS),
        PASSWORD_RULE_VIOLATION_INSUFFICIENT_UNIQUE_CHARS(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_UNIQUE_CHARS),
        PASSWORD_RULE_VIOLATION_UID_USED(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_UID_USED),
        PASSWORD_RULE_VIOLATION_USER_NAME_USED(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_USER_NAME_USED),
        PASSWORD_RULE_SHOULD_CONTAIN_LOWERCASE(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_LOWERCASE),
        PASSWORD_RULE_SHOULD_CONTAIN_UPPERCASE(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_UPPERCASE),
        PASSWORD_RULE_SHOULD_CONTAIN_SPECIALCHAR(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_SPECIALCHAR),
        PASSWORD_GENERATOR_MAXIMUM_ITERATIONS_EXCEEDED(DEFAULT_ERROR_MESSAGE_PASSWORD_GENERATOR_MAXIMUM_ITERATIONS_EXCEEDED);

        /**
         * Enum constants are single shared objects, so a value set here changes the text for every
         * exception that carries this Error.
         */
        private String msg = null;

        public String getMsg() {
            return msg;
        }

        /**
         * Replacing the template changes getMessage() output only for GENERAL_ERROR; the other
         * constants are formatted from the fixed template constants and ignore this value.
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }

        Error(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Translates a rule failure into Error, id and parameters; the given exception is not chained
     * as the cause, so getCause() returns null and its stack trace is not kept.
     */
    public PasswordPolicyAuthorityException(InvalidPasswordException e) {
        processInvalidPasswordException(e);
    }

    /**
     * Stores the generator's exhausted iteration count as the single parameter; as with the rule
     * constructor, no cause is chained.
     */
    public PasswordPolicyAuthorityException(IterationsExceededException e) {
        processIterationsExceededException(e);
    }

    /**
     * Builds the exception directly from a code; messageId stays the general default whatever
     * Error is passed.
     */
    public PasswordPolicyAuthorityException(Error error, Object[] parameters) {
        this.error = error;
        this.parameters = parameters;
    }

    /**
     * Chains the cause, then picks an id for GENERAL_ERROR and the five data-store errors; any
     * other Error passed here, such as a rule violation, keeps the default general id.
     */
    public PasswordPolicyAuthorityException(Error error, Throwable e, Object[] parameters) {
        super(e);
        this.error = error;
        this.parameters = parameters;
        if (error == Error.GENERAL_ERROR)
            messageId = "com.ibm.tklm.password.messages.CTGKO0000E";
        else if (error == Error.DATA_STORE_CANNOT_READ)
            messageId = "com.ibm.tklm.password.messages.CTGKO0001E";
        else if (error == Error.DATA_STORE_CANNOT_RETRIEVE)
            messageId = "com.ibm.tklm.password.messages.CTGKO0002E";
        else if (error == Error.DATA_STORE_CANNOT_REMOVE)
            messageId = "com.ibm.tklm.password.messages.CTGKO0003E";
        else if (error == Error.DATA_STORE_CANNOT_STORE)
            messageId = "com.ibm.tklm.password.messages.CTGKO0004E";
        else if (error == Error.DATA_STORE_INVALID_CONFIG_LOCATION)
            messageId = "com.ibm.tklm.password.messages.CTGKO0005E";
    }

    public Error getError() {
        return this.error;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in later
     * formatted messages.
     */
    public Object[] getParameters() {
        return this.parameters;
    }

    /**
     * Because Throwable.toString uses this method, printed exceptions and stack traces show the
     * text for the default locale instead of the English one.
     */
    public String getLocalizedMessage() {
        return getMessage(Locale.getDefault());
    }

    /**
     * Asks the I18NMessageImpl instance for the given locale to render the current error and
     * parameters; a null result falls back to the English getMessage().
     */
    public String getMessage(Locale locale) {
        String message = I18NMessageImpl.getInstance(locale).getMessage(error, parameters);
        if (message == null) {
            message = getMessage();
        }
        return message;
    }

    /**
     * Returns the exception message in English.
     */
    public String getMessage() {
        // Each Error is matched to its own template constant and formatted with parameters; for
        // example, PASSWORD_RULE_VIOLATION_TOO_SHORT with parameters {8} yields the violation
        // prefix sentence directly followed by "Password is too short. Minimum length is 8."
        if (error == Error.DATA_STORE_CANNOT_READ)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_READ, parameters);
        if (error == Error.DATA_STORE_CANNOT_RETRIEVE)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_RETRIEVE, parameters);
        if (error == Error.DATA_STORE_CANNOT_REMOVE)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_REMOVE, parameters);
        if (error == Error.DATA_STORE_CANNOT_STORE)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_DATA_STORE_CANNOT_STORE, parameters);
        if (error == Error.DATA_STORE_INVALID_CONFIG_LOCATION)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_DATA_STORE_INVALID_CONFIG_LOCATION, parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_TOO_LONG)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_LONG, parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_TOO_SHORT)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_SHORT, parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_NO_REQUIRED_CHARACTERS_FOUND)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_NO_REQUIRED_CHARACTERS_FOUND,
                    parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_INVALID_CHARACTER)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INVALID_CHARACTER, parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_TOO_MANY_SEQUENTIAL_CHARACTERS)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_TOO_MANY_SEQUENTIAL_CHARACTERS,
                    parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_DIGIT_CHARS)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_DIGIT_CHARS,
                    parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_ALPHA_CHARS)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_ALPHA_CHARS,
                    parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_UNIQUE_CHARS)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_INSUFFICIENT_UNIQUE_CHARS,
                    parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_UID_USED)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_UID_USED, parameters);
        if (error == Error.PASSWORD_RULE_VIOLATION_USER_NAME_USED)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_USER_NAME_USED, parameters);
        if (error == Error.PASSWORD_GENERATOR_MAXIMUM_ITERATIONS_EXCEEDED)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_GENERATOR_MAXIMUM_ITERATIONS_EXCEEDED,
                    parameters);
        // The lowercase, uppercase and special-character templates have no placeholder; parameters
        // is null for them, so the text comes back as written.
        if (error == Error.PASSWORD_RULE_SHOULD_CONTAIN_LOWERCASE)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_LOWERCASE,
                    parameters);
        if (error == Error.PASSWORD_RULE_SHOULD_CONTAIN_UPPERCASE)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_UPPERCASE,
                    parameters);
        if (error == Error.PASSWORD_RULE_SHOULD_CONTAIN_SPECIALCHAR)
            return MessageFormat.format(DEFAULT_ERROR_MESSAGE_PASSWORD_RULE_VIOLATION_SHOULD_CONTAIN_SPECIALCHAR,
                    parameters);

        // Only GENERAL_ERROR reaches this line, so it is the one message affected by Error.setMsg;
        // a null error throws NullPointerException here.
        return MessageFormat.format(error.getMsg(), parameters);

    }

    /**
     * The count is boxed into a one-element array for placeholder {0}; MessageFormat formats it
     * with the default locale's number format, so 1000 may appear as "1,000".
     */
    private void processIterationsExceededException(IterationsExceededException e) {
        int count = e.getCount();
        this.error = Error.PASSWORD_GENERATOR_MAXIMUM_ITERATIONS_EXCEEDED;
        this.parameters = new Object[] { count };
    }

    /**
     * Compares the reason string with each known reason in turn and stops at the first match;
     * every branch sets messageId, error and parameters together so the three always describe the
     * same failure.
     */
    private void processInvalidPasswordException(InvalidPasswordException e) {
        // Every branch checks for a null reason, so a null reason falls through all of them to the
        // general error. The violated rule is cast to LengthConstraint to read the limit, so a
        // rule of another type with this reason throws ClassCastException.
        if (e.getReason() != null && e.getReason().equals("com.ibm.sklm.cp.passwordrules.LengthConstraint.TOO_LONG")) {
            int max = ((LengthConstraint) e.getRuleViolated()).getMax();
            messageId = "com.ibm.tklm.password.messages.CTGKO0100E";
            error = Error.PASSWORD_RULE_VIOLATION_TOO_LONG;
            parameters = new Object[] { max };
            return;
        }
        if (e.getReason() != null && e.getReason().equals("com.ibm.sklm.cp.passwordrules.LengthConstraint.TOO_SHORT")) {
            // Same steps as the too-long branch but reading getMin; for a minimum length of 8 the
            // single parameter is 8.
            int min = ((LengthConstraint) e.getRuleViolated()).getMin();
            messageId = "com.ibm.tklm.password.messages.CTGKO0101E";
            error = Error.PASSWORD_RULE_VIOLATION_TOO_SHORT;
            parameters = new Object[] { min };
            return;
        }
        if (e.getReason() != null
                && e.getReason().equals("com.ibm.sklm.cp.passwordrules.MustContain.NO_REQUIRED_CHARACTERS_FOUND")) {
            // The required characters are joined into one string; for the chars a, b and c the
            // parameter is "abc", shown after the colon in the message.
            char[] charList = ((MustContain) e.getRuleViolated()).getCharList();
            messageId = "com.ibm.tklm.password.messages.CTGKO0102E";
            error = Error.PASSWORD_RULE_VIOLATION_NO_REQUIRED_CHARACTERS_FOUND;
            parameters = new Object[] { new String(charList) };
            return;
        }
        if (e.getReason() != null
                && e.getReason().equals("com.ibm.sklm.cp.passwordrules.MayNotContain.INVALID_CHARACTER")) {
            // The forbidden characters become one string in the order the rule returns them,
            // filling the single placeholder.
            char[] charList = ((MayNotContain) e.getRuleViolated()).getCharList();
            messageId = "com.ibm.tklm.password.messages.CTGKO0103E";
            error = Error.PASSWORD_RULE_VIOLATION_INVALID_CHARACTER;
            parameters = new Object[] { new String(charList) };
            return;
        }
        if (e.getReason() != null
                && e.getReason().equals("com.ibm.sklm.cp.passwordrules.MaxSequentialCharacters.TOO_MANY_SEQUENTIAL_CHARACTERS")) {
            // The maximum run length of one repeated character is read from the rule and becomes
            // placeholder {0}.
            int max = ((MaxSequentialCharacters) e.getRuleViolated()).getMax();
            messageId = "com.ibm.tklm.password.messages.CTGKO0104E";
            error = Error.PASSWORD_RULE_VIOLATION_TOO_MANY_SEQUENTIAL_CHARACTERS;
            parameters = new Object[] { max };
            return;
        }
        if (e.getReason() != null
                && e.getReason().equals("com.ibm.sklm.cp.passwordrules.MinDigitCharacters.INSUFFICIENT_DIGIT_CHARS")) {
            int min = ((MinDigitCharacters) e.getRuleViolated()).getMin();
            messageId = "com.ibm.tklm.password.messages.CTGKO0105E";
            error = Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_DIGIT_CHARS;
            parameters = new Object[] { min };
            return;
        }
        if (e.getReason() != null
                && e.getReason().equals("com.ibm.sklm.cp.passwordrules.MinAlphabeticCharacters.INSUFFICIENT_ALPHA_CHARS")) {
            int min = ((MinAlphabeticCharacters) e.getRuleViolated()).getMin();
            messageId = "com.ibm.tklm.password.messages.CTGKO0106E";
            error = Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_ALPHA_CHARS;
            parameters = new Object[] { min };
            return;
        }
        if (e.getReason() != null
                && e.getReason().equals("com.ibm.sklm.cp.passwordrules.MinDistinctCharacters.INSUFFICIENT_UNIQUE_CHARS")) {
            int min = ((MinDistinctCharacters) e.getRuleViolated()).getMin();
            messageId = "com.ibm.tklm.password.messages.CTGKO0107E";
            error = Error.PASSWORD_RULE_VIOLATION_INSUFFICIENT_UNIQUE_CHARS;
            parameters = new Object[] { min };
            return;
        }
        // The user-id and user-name branches read nothing from the rule, because their messages
        // take no parameter; parameters is set to null.
        if (e.getReason() != null && e.getReason().equals("com.ibm.sklm.cp.passwordrules.NotUserID.UID_USED")) {
            messageId = "com.ibm.tklm.password.messages.CTGKO0108E";
            error = Error.PASSWORD_RULE_VIOLATION_UID_USED;
            parameters = null;
            return;
        }
        if (e.getReason() != null && e.getReason().equals("com.ibm.sklm.cp.passwordrules.NotUserName.USER_NAME_USED")) {
            messageId = "com.ibm.tklm.password.messages.CTGKO0109E";
            error = Error.PASSWORD_RULE_VIOLATION_USER_NAME_USED;
            parameters = null;
            return;
        }
        // These three reasons are bare names, not the class-qualified keys matched above, so the
        // rule must report exactly these strings.
        if (e.getReason() != null && e.getReason().equals("PASSWORD_SHOULD_CONTAIN_LOWERCASE")) {
            messageId = "com.ibm.tklm.password.messages.CTGKO0110E";
            error = Error.PASSWORD_RULE_SHOULD_CONTAIN_LOWERCASE;
            parameters = null;
            return;
        }
        if (e.getReason() != null && e.getReason().equals("PASSWORD_SHOULD_CONTAIN_UPPERCASE")) {
            messageId = "com.ibm.tklm.password.messages.CTGKO0111E";
            error = Error.PASSWORD_RULE_SHOULD_CONTAIN_UPPERCASE;
            parameters = null;
            return;
        }
        if (e.getReason() != null && e.getReason().equals("PASSWORD_SHOULD_CONTAIN_SPECIALCHAR")) {
            messageId = "com.ibm.tklm.password.messages.CTGKO0112E";
            error = Error.PASSWORD_RULE_SHOULD_CONTAIN_SPECIALCHAR;
            parameters = null;
            return;
        }

        // Unknown and null reasons end here with the general id and Error, and the cause's
        // localized message becomes {0}, giving "Password policy authority error occurred: "
        // followed by that message.
        messageId = "com.ibm.tklm.password.messages.CTGKO0000E";
        error = Error.GENERAL_ERROR;
        parameters = new Object[] { e.getLocalizedMessage() };
    }
}
