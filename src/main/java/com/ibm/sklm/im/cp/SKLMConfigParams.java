package com.ibm.sklm.im.cp;

/**
 * Constant Variables that maps with panel input fields( input parameter )
 */
public interface SKLMConfigParams 
{
    /**
     * Each value is the full key of a panel input field, including the "user." prefix.
     */
    String WAS_HOME = "user.WAS_HOME"; //$NON-NLS-1$    
    String ENABLE_SECURITY = "user.ENABLE_SECURITY"; //$NON-NLS-1$
    String EKM_PROPFILE = "user.EKM_PROPFILE"; //$NON-NLS-1$
    String EKM_MIGRATION = "user.EKM_MIGRATION"; //$NON-NLS-1$    
    String PROFILE_NAME = "user.PROFILE_NAME"; //$NON-NLS-1$    
    String PROFILE_PATH = "user.PROFILE_PATH"; //$NON-NLS-1$    
    String SKLM_ADMIN_USER = "user.SKLM_ADMIN_USER"; //$NON-NLS-1$    
    /**
     * Password entries are keys only; the password values themselves are not held in this
     * interface.
     */
    String SKLM_ADMIN_PASSWORD = "user.SKLM_ADMIN_PASSWORD"; //$NON-NLS-1$    
    String WAS_ADMIN_ID = "user.WAS_ADMIN_ID"; //$NON-NLS-1$
    String WAS_ADMIN_PASSWORD = "user.WAS_ADMIN_PASSWORD"; //$NON-NLS-1$
    String SKLM_APP_PORT = "user.SKLM_APP_PORT"; //$NON-NLS-1$
    String DB2_HOME = "user.DB2_HOME"; //$NON-NLS-1$
    String DB2_USER = "user.DB2_USER"; //$NON-NLS-1$
    String DB2_PASSWORD = "user.DB2_PASSWORD"; //$NON-NLS-1$
    String DB2_PORT = "user.DB2_PORT"; //$NON-NLS-1$
    String DB2_DB_NAME = "user.DB2_DB_NAME"; //$NON-NLS-1$
    String WAS_ADMIN_CONF_PWD = "user.WAS_ADMIN_CONF_PWD"; //$NON-NLS-1$
    String SKLM_ADMIN_CONF_PWD = "user.SKLM_ADMIN_CONF_PWD"; //$NON-NLS-1$
    /**
     * SKLMConstants also defines TKLM_INSTALLED, TKLM_VERSION and TKLM_TIP_HOME, but without the
     * "user." prefix, so the two sets are different strings and cannot replace each other.
     */
    String TKLM_INSTALLED = "user.TKLM_INSTALLED"; //$NON-NLS-1$
    String TKLM_DB_PWD = "user.TKLM_DB_PWD"; //$NON-NLS-1$
    String TKLM_KEYSTORE_PWD = "user.TKLM_KEYSTORE_PWD"; //$NON-NLS-1$
    String TKLM_VERSION = "user.TKLM_VERSION"; //$NON-NLS-1$
    String TKLM_TIP_HOME = "user.TKLM_TIP_HOME"; //$NON-NLS-1$
    String DB2_ADMIN_PWD = "user.DB2_ADMIN_PWD"; //$NON-NLS-1$
    String DB_ADMIN_USER = "user.DB_ADMIN_USER"; //$NON-NLS-1$
    String DB_ADMIN_PASSWORD = "user.DB_ADMIN_PASSWORD"; //$NON-NLS-1$
    String SKLM_APP_NS_PORT = "user.SKLM_APP_NS_PORT"; //$NON-NLS-1$
    String WAS_ADMIN_PORT = "user.WAS_ADMIN_PORT"; //$NON-NLS-1$
    String DB2_DB_PORT = "user.DB2_DB_PORT"; //$NON-NLS-1$ 
    String SKLM_INSTALL_DIR = "user.SKLM_INSTALL_DIR"; //$NON-NLS-1$
    
}
