/*
 * Holds shared constants for the installer panels: the plug-in id, characters listed as invalid, a
 * text length limit, default ports, default admin and profile names, per-platform offering ids,
 * default paths for the key manager properties file, and names for earlier-install data.
 */
package com.ibm.sklm.im.cp;

public interface SKLMConstants
{
    String PLUGIN_ID = "com.ibm.sklm.im.cp"; //$NON-NLS-1$
    /**
     * The list also holds the space and the dot.
     */
    char[] INVALID_CHARS = new char[] { '/', '\\', '{', '}', '*', ',', '^', ':', ';', '=', '+', '?', '|', '<', '>', '&', '%', '\'', '"',
            ']', '[', '.', '#', '$', '~', '(', ')', ' ' };
    int TEXT_LIMIT = 256;
    int DEFAULT_PORT = 9443;
    int DEFAULT_NS_PORT = 9080;
    int WAS_ADMIN_SECURE_PORT = 9083;
    String KLM_PROFILE_NAME = "KLMProfile";
    String DEFAULT_SKLM_ADMIN_ID = "SKLMAdmin";
    String DEFAULT_WAS_ADMIN_ID = "wasadmin";
    String SKLM_WIN_OFFERING_ID = "com.ibm.sklm41.win";
    String INPUT_PROMPT = "----->"; 
    String SKLM_LINUX_OFFERING_ID = "com.ibm.sklm41.linux";
    String SKLM_AIX_OFFERING_ID = "com.ibm.sklm41.aix";
    String DEFAULT_PATHNIXEKMProperties = "/opt/IBM/KeyManagerConfig.properties";
    String DEFAULT_PATHEKMProperties = "C:\\KeyManagerConfig.properties";
	
	String DEFAULT_TKLM_ADMIN_ID = "TKLMAdmin";
	/**
	 * Unlike the matching keys in SKLMConfigParams, these names have no "user." prefix.
	 */
	String TKLM_INSTALLED = "TKLM_INSTALLED";
	String TKLM_VERSION = "TKLM_VERSION";
	String TKLM_TIP_HOME = "TKLM_TIP_HOME";
    String DEFAULT_DB_ADMIN_ID = "sklmdb41";
}
