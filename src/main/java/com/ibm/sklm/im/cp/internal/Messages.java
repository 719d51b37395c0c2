/*
 * Supplies the localized text for the installer's custom panels as public static String fields.
 * Eclipse's NLS fills each field, when the class is first initialized, with the value of the
 * same-named key in the messages bundle for the current locale. Callers read the fields directly.
 * Some values are templates that the text panels complete with NLS.bind, such as the password
 * mismatch text, which is given a group label.
 */
package com.ibm.sklm.im.cp.internal;

import org.eclipse.osgi.util.NLS;

public class Messages
{

	/**
	 * Base name of the properties bundle whose keys must match the field names below; a field
	 * without a key gets no text from it.
	 */
	private static final String BUNDLE_NAME = "com.ibm.sklm.im.cp.internal.messages"; //$NON-NLS-1$

	public static String EKMProperties;

	/**
	 * Title of the text-mode panel when it is built with the no-argument constructor.
	 */
	public static String PanelName;

	public static String LBL_USER;
    
    public static String CANNOT_FIND_PATH;

	public static String LBL_PASSWORD;

	public static String LBL_WAS_ADMIN_GRP;

	public static String LBL_UPDATE_SKLM;

	public static String LBL_SKLM_ADMIN_GRP;

	public static String ERR_INVALID_WAS_HOME;
	
	public static String ERR_CANNOT_FIND_VERSION_INFO;

	public static String ERR_EMPTY_WAS_HOME;

	public static String ERR_EMPTY_SKLM_ADMIN_PASSWORD;

	public static String ERROR_TITLE;

	public static String ERR_EMPTY_WAS_ADMIN_PASSWORD;

	public static String ERR_EMPTY_WAS_ADMIN_USER;

	public static String ERR_EMPTY_EKM_PROPS_FILE;

	public static String LBL_PROFILE_PORT;

	public static String ERR_EMPTY_SKLM_PORT;

	public static String ERR_PORT_INVALID;

	public static String ERR_PORT_IN_USE;

	public static String LBL_CONFIRM_PASSWORD;

	/**
	 * Template that receives one argument, the label of the admin group whose two password entries
	 * differed.
	 */
	public static String ERR_PASSWORD_MISMATCH;

	public static String ERR_EMPTY_WAS_ADMIN_CONF_PASSWORD;

	public static String ERR_EMPTY_SKLM_ADMIN_CONF_PASSWORD;

	public static String ERR_NO_SPL_CHAR_IN_USER_NAME;

	public static String ERR_USER_NAME_LIMIT_EXCEEDED;

	public static String ERR_EMPTY_SKLM_USER;

	public static String WAS_ADMIN_ID_DESC;

	public static String WAS_PWD_DESC;

	public static String WAS_CONF_PWD_DESC;

	public static String SKLM_USER_DESC;

	public static String SKLM_PWD_DESC;

	public static String SKLM_CONF_PWD_DESC;

	public static String SKLM_APP_PORT_DESC;

	/**
	 * Template that wraps the message of a failed validation status before it is printed and the
	 * prompt repeats.
	 */
	public static String ERR_MSG;

	public static String LBL_EKM_MIGRATION;

	public static String BTN_BROWSE;

	public static String EKMMigrationPanelName;

	public static String EKMMigrationCheckBoxLable;

	public static String LBL_PREV_VER_FOUND;

	public static String BTN_VALIDATE_CREDENTIALS;

	public static String ERR_CLICK_VALIDATE;

	public static String ERR_INVALID_WAS_ADMIN_CREDENTIALS;

	public static String WAS_CANNOT_VALIDATE;

	public static String WAS_NOT_STARTED;

	public static String LBL_NEW_PORT_FOR_SKLM;

	public static String PWD_FOR_DB2;

	public static String ERR_EMPTY_TKLM_DB_PWD;

	public static String MW_PWDS_NO_SPACES_ERR;

	public static String KEYSTORE_PWD;

	public static String ERR_EMPTY_TKLM_KS_PWD;

	public static String ERR_NO_DB2_DETAILS_FILE;

	public static String EKM_CONF_TEXT;

	public static String LBL_DB_ADMIN_GRP;

	public static String ERR_EMPTY_DB_ADMIN_USER;

	public static String ERR_EMPTY_DB_ADMIN_PASS;

	public static String WARNING_CANNOT_VALIDATE_DB2CREDENTIAL;

	public static String ERR_WRONG_DB2CREDENTIAL;

	public static String WARNING_CANNOT_GET_KEYSTORE_PATH;

	public static String WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL;

	public static String ERR_INVALID_KEYSTORE_PASSWORD;

	public static String LBL_WAS_ADMIN_PORT;

	public static String LBL_SKLM_NS_PORT;

	public static String ERR_ALL_PORT_MUST_DIFF;

	public static String ERR_PORT_CONFLICT_WITH_DB2;

	public static String LBL_NEW_NS_PORT_FOR_SKLM;

	public static String LBL_NEW_PORT_FOR_WAS;

	public static String ERR_WRITE_PORT_FILE;

	public static String ERR_PORT_RESERVED;
	
	public static String ERR_PASSWORD_MUST_NOT_SAME_AS_USERNAME;
	
	public static String VER_NOT_SUPPORTED_FOR_INLINE;
	
	public static String UNABLE_TO_LOCATE_SKLM_PROPERTY_FOLDER;

	public static String ERR_INVALID_USER_CREDENTIALS;

	public static String ERR_WRONG_WASCREDENTIAL;

	public static String ERR_WRONG_SKLMCREDENTIAL;

	/**
	 * Runs once at class initialization, before any field can be read, so no caller sees a field
	 * that has not been loaded.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds only static text, so no instances are made.
	 */
	private Messages()
	{
	}
}
