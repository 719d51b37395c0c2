/*
 * Keeps one password policy as an XML file and serves it through the data store interface. A
 * lazily created singleton resolves the file location, lookup parses the file with
 * PasswordPolicySAXParser, store serializes with PasswordPolicyWriter and overwrites it, and
 * remove deletes it. None of these methods passes the uuid argument on, so each call addresses the
 * same single file. The location is resolved again on every call: a policy file in the temp
 * directory takes precedence, and otherwise the path comes from TKLM_INSTALL_ROOT in
 * WAS_HOME/properties/sklm.properties. The search and password history operations throw
 * UnsupportedOperationException.
 */
package com.ibm.sklm.cp.password.policy;

import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;
import com.ibm.sklm.cp.passwordrules.standard.PasswordHistoryItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

class PasswordPolicyDataStoreDefault 
    implements PasswordPolicyDataStoreInterface {
    
    /**
     * The WAS_HOME environment variable name.
     */
    private static final String WAS_HOME = "WAS_HOME";
    
    /**
     * The TKLM_INSTALL_ROOT property name.
     */
    private static final String TKLM_INSTALL_ROOT = "TKLM_INSTALL_ROOT";

    /**
     * The windows operating system identifier.
     */
    private static final String WINDOWS_OS = "win";

    /**
     * Standard operating system system property name.
     */
    private static final String OS_NAME = "os.name";

    /**
     * The singleton instance.
     */
    private static PasswordPolicyDataStoreDefault theInstance = null;
    
    /**
     * The name of the file where password policies are stored.
     */
    private static final String PASSWORD_POLICY_FILE_NAME = "TKLMPasswordPolicy.xml";

    /**
     * Get singleton instance of this class.
     * @return the singleton instance.
     */
    public static PasswordPolicyDataStoreDefault getInstance()
    {
        // Created on the first call and reused afterwards. The instance holds no state of its own,
        // so every method resolves the file location again.
        if (theInstance == null)
        {
            theInstance = new PasswordPolicyDataStoreDefault();
        }
        return theInstance;
    }
    
    /**
     * Do-nothing private constructor.
     */
    private PasswordPolicyDataStoreDefault()
    {
        // nothing to do here
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sklm.cp.password.policy.PasswordPolicyDataStoreInterface#lookup(java.lang.String)
     */
    public PasswordPolicy lookup(String uuid) 
        throws PasswordPolicyAuthorityException {
        // The uuid is not passed on. With a null file path, the two-argument lookup falls back to
        // the resolved default location.
        return lookup(null, null);
    }

    /* (non-Javadoc)
     * @see com.ibm.sklm.cp.password.policy.PasswordPolicyDataStoreInterface#lookup(java.lang.String, java.lang.String)
     */
    public PasswordPolicy lookup(String uuid, String filePath)
        throws PasswordPolicyAuthorityException {
        FileInputStream fileInputStream = null;
        String passwordPolicyFilePath = null;
        try {
            File tempFile = null;
            // A path from the caller is used only when it names an existing file. A null or
            // nonexistent path falls back to the default location instead of failing.
            if(filePath != null) {
                tempFile = new File(filePath);
            }
            if(tempFile != null && tempFile.exists()) {
                passwordPolicyFilePath = filePath;
            } else {
                // An exception from resolving the location is not a FileNotFoundException, so it
                // leaves this try unchanged and keeps its own error code.
                passwordPolicyFilePath = getPasswordPolicyFilePath();
            }
            // The stream is opened before parsing so that a missing file is reported as a
            // retrieval failure, kept apart from the read failure below. passwordPolicyFilePath is
            // assigned first so the error names the path that was tried.
            fileInputStream = new FileInputStream(passwordPolicyFilePath);
            
        } catch (FileNotFoundException e) {
            throw new PasswordPolicyAuthorityException(
                    PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_RETRIEVE, 
                    e, new Object[] { passwordPolicyFilePath, e.getLocalizedMessage() }); 
            
        }
        try {
            PasswordPolicySAXParser handler = 
                new PasswordPolicySAXParser(fileInputStream);
            // The parser reads the whole stream in its constructor, so the policy is complete
            // here. Any parse or rule-decoding failure is reported as DATA_STORE_CANNOT_READ.
            return handler.getPasswordPolicy();
        } catch (Exception e) {
            throw new PasswordPolicyAuthorityException(
                    PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_READ, 
                    e, new Object[] { passwordPolicyFilePath, e.getLocalizedMessage() });             
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sklm.cp.password.policy.PasswordPolicyDataStoreInterface#search(com.ibm.sklm.cp.password.policy.PasswordPolicy)
     */
    public Collection<PasswordPolicy> search(PasswordPolicy templ) {
        throw new UnsupportedOperationException("Collection<PasswordPolicy> search(PasswordPolicy templ)");
    }

    /* (non-Javadoc)
     * @see com.ibm.sklm.cp.password.policy.PasswordPolicyDataStoreInterface#store(com.ibm.sklm.cp.password.policy.PasswordPolicy)
     */
    public void store(PasswordPolicy p) throws PasswordPolicyAuthorityException
    {
        // Resolved outside the try, so a configuration error propagates as thrown and is not
        // reported as DATA_STORE_CANNOT_STORE. If a policy file exists in the temp directory, the
        // write goes there and not to the install config.
        String passwordPolicyFilePath = getPasswordPolicyFilePath();
        FileOutputStream fileOutputStream = null; 
        try {
            // the XML is made before the file is opened, so a failure leaves the stored policy as it was
            PasswordPolicyWriter policyWriter = new PasswordPolicyWriter();
            String policyXML = policyWriter.getXML(p);
            // Opening the stream truncates any existing file, so a failure from here on can leave
            // a partial or empty policy file.
            fileOutputStream = new FileOutputStream(passwordPolicyFilePath);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, PasswordPolicyWriter.ENCODING);
            writer.write(policyXML);
            writer.flush();
            // Closing the writer also closes the underlying stream. The close in finally matters
            // only when an exception skipped this line.
            writer.close();
        } catch (FileNotFoundException e) {
            throw new PasswordPolicyAuthorityException(
                    PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_STORE, 
                    e, new Object[] { passwordPolicyFilePath, e.getLocalizedMessage() });             
        } catch (Exception e) {
            throw new PasswordPolicyAuthorityException(
                    PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_STORE, 
                    e, new Object[] { passwordPolicyFilePath, e.getLocalizedMessage() });             
        } finally {
            // Close errors are swallowed so that cleanup cannot replace the exception that ended
            // the try.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * True if the application is running under a Windows operating system.
     * @return true if windows platform.
     */
    public static boolean isWindows() {
        // Matches on the prefix of the lowercased os.name, so any value that begins with "win"
        // counts as Windows.
        return System.getProperty(OS_NAME).
            toLowerCase().startsWith(WINDOWS_OS);
    }

    /**
     * Return the temp directory.
     * @return the temp directory path.
     */
    private static String getTempDir() {
        String javaIOTmpDir = null;
        if(isWindows()) {
            // On Windows the temp directory comes from the temp environment variable; on other
            // platforms it comes from the java.io.tmpdir system property.
            javaIOTmpDir = System.getenv("temp");
        } else {
            javaIOTmpDir = System.getProperty("java.io.tmpdir");
        }
        return javaIOTmpDir;
    }


    /**
     * Directory to store password policy files.
     * @return the full platform-independent file name of the location of 
     * the password policy file
     */
    private String getPasswordPolicyFilePath()
    	throws PasswordPolicyAuthorityException {
    	String goodPath = null;
    	String tklmInstallRootPath = null;
    	String wasHomeStr = null;
    	String wasPropertiesDirStr = null;
    	String wasPropertiesStr = null;
    	try {
            // Step one: a policy file directly inside the temp directory, if present, is used as
            // it is and overrides the installed configuration.
            String javaIOTmpDir = getTempDir();
    		goodPath = javaIOTmpDir+File.separator+PASSWORD_POLICY_FILE_NAME;
    		File policyFile = new File(goodPath);
    		if(policyFile.exists()) { 
                return goodPath; 
    		} else {
    			// return the tklm policy file
    			wasHomeStr = System.getenv(WAS_HOME);
    			// Step two: the properties file is expected at
    			// WAS_HOME/properties/sklm.properties, joined with forward slashes on every
    			// platform. goodPath is set to it so that any failure below reports this file.
    			wasPropertiesDirStr = wasHomeStr+"/properties";
    			wasPropertiesStr = wasPropertiesDirStr+"/sklm.properties";
    			goodPath = wasPropertiesStr;
    			File sklmPropsFile = new File(wasPropertiesStr);
    			if(sklmPropsFile.exists()) {
                    Properties props = new Properties();
                    try (InputStream is = new FileInputStream(wasPropertiesStr)) {
                        props.load(is);
                    }
                    // Example: with TKLM_INSTALL_ROOT set to R on a platform whose separator is
                    // '/', the result is R/config/TKLMPasswordPolicy.xml. The path is returned
                    // without checking that the file exists, so store can create it and lookup
                    // reports its absence.
                    if(props.getProperty(TKLM_INSTALL_ROOT) != null) {
                        tklmInstallRootPath = props.getProperty(TKLM_INSTALL_ROOT);
                        goodPath = tklmInstallRootPath+File.separatorChar+
                                       "config"+File.separatorChar+PASSWORD_POLICY_FILE_NAME;
    				} else {
                        // Both configuration errors thrown here are caught by the handler below
                        // and wrapped again as DATA_STORE_INVALID_CONFIG_LOCATION, so callers
                        // receive them as the cause.
                        throw new PasswordPolicyAuthorityException(
                        		PasswordPolicyAuthorityException.Error.DATA_STORE_INVALID_CONFIG_LOCATION,
                                new Object[] { wasPropertiesStr });
                    }
                } else {
                    throw new PasswordPolicyAuthorityException(
                    		PasswordPolicyAuthorityException.Error.DATA_STORE_INVALID_CONFIG_LOCATION,
                            new Object[] { wasPropertiesStr });
                }
    		} 
        } catch(Exception e) {
            throw new PasswordPolicyAuthorityException(
        		PasswordPolicyAuthorityException.Error.DATA_STORE_INVALID_CONFIG_LOCATION,
                e, new Object[] { goodPath, e.getLocalizedMessage() });        	
        }
        return goodPath;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sklm.cp.password.policy.PasswordPolicyDataStoreInterface#search(com.ibm.sklm.cp.passwordrules.UserProfileContextInterface)
     */
    public Collection<PasswordPolicy> search(UserProfileContextInterface upci)
        throws PasswordPolicyAuthorityException
    {
        throw new UnsupportedOperationException(
            "Collection<PasswordPolicy> search(AccountContextInterface accountValidationInfo)");
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sklm.cp.password.policy.PasswordPolicyDataStoreInterface#remove(java.lang.String)
     */
    public void remove(String uuid) throws PasswordPolicyAuthorityException 
    {
        // Errors from resolving the location propagate unwrapped. The uuid is not used.
        String passwordPolicyFilePath = getPasswordPolicyFilePath();
        File f = new File(passwordPolicyFilePath);
        try {
            // A failed delete counts as an error only if the file is still there, so removing a
            // policy that is already absent succeeds.
            if (!f.delete() && f.exists())
                throw new IOException("The file could not be deleted.");
        } catch (Exception e) {
            throw new PasswordPolicyAuthorityException(
                    PasswordPolicyAuthorityException.Error.DATA_STORE_CANNOT_REMOVE, 
                    e, new Object[] { passwordPolicyFilePath, e.getLocalizedMessage() });
        }
    }

    /**
     * Password history is not supported by this data store.
     * @param userId the user associated with this password history.
     * @param password ciphered password to be added to the history list
     */
    public void addPasswordToHistory(String userId, String password) 
        throws PasswordPolicyAuthorityException
    {
        throw new UnsupportedOperationException(
            "addPasswordToHistory(String userId, String password)"); 
    }

    /**
     * Password history is not supported by this data store.
     * @param userId the user associated with this password history.
     * @return never returns; always throws UnsupportedOperationException.
     */
    public List<PasswordHistoryItem> getHistoricalPasswords(String userId) 
        throws PasswordPolicyAuthorityException
    {
        throw new UnsupportedOperationException(
            "List<PasswordHistoryItem> getHistoricalPasswords(String userId)"); 
    }
}
