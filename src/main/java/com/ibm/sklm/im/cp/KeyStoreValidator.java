/*
 * Checks whether a password opens a JCEKS keystore file, and records the outcome in two fields
 * that callers read afterwards. validateKeystorePassword returns true only when the keystore
 * loads. A missing file, or a keystore-type, algorithm or certificate failure, gives WARNING with
 * a cannot-validate message. Any other IOException, which is how a load reports a bad password,
 * gives ERROR. The getters reflect only the most recent call.
 */
package com.ibm.sklm.im.cp;

import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class KeyStoreValidator {

    /**
     * Starts as null with status OK, until a validation call sets both.
     */
    private String errorMessage = null;
    private int status = IStatus.OK;
    
    private static final String CLASS_NAME = "KeyStoreValidator"; //$NON-NLS-1N$
    private static SKLMLogger logger = SKLMLogger.getLogger();
    private static String PLUGIN_ID="com.ibm.sklm.im.cp";
    

    public String getErrorMessage() {
	return errorMessage;
    }

    public int getStatus() {
	return status;
    }
    

    
    /**
     * Example: a path to a file that does not exist gives false with WARNING, and no stream is
     * opened.
     */
    public boolean validateKeystorePassword(String keyStorePath, String keyStorePassword) {
	logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "entry"); //$NON-NLS-1N$
	FileInputStream kfis = null;
	KeyStore keyStoreInstance = null;

	try {
	    File keyStoreFile = new File(keyStorePath);
	    if (!keyStoreFile.exists()) {
		logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "keystore file does not exist."); //$NON-NLS-1N$
		errorMessage = NLS.bind(Messages.WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL, null);
		status = IStatus.WARNING;
	    } else {
		kfis = new FileInputStream(keyStoreFile);
		// A provider without the JCEKS type throws KeyStoreException here, which counts as a
		// warning, not a password error.
		keyStoreInstance = KeyStore.getInstance("JCEKS"); //$NON-NLS-1$
		// Loading checks the keystore's integrity with the password; a wrong password shows up as
		// an IOException.
		keyStoreInstance.load(kfis, keyStorePassword.toCharArray());
		errorMessage = null;
		status = IStatus.OK;
		logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "keystore file found, returning true"); //$NON-NLS-1N$
		logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "exit"); //$NON-NLS-1N$
		return true;
	    }

	}catch (FileNotFoundException e1) {
	    logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "FileNotFoundException", e1); //$NON-NLS-1N$
	    errorMessage = NLS.bind(Messages.WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL, null);
	    status = IStatus.WARNING;
	}catch (KeyStoreException e2) {
	    logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "KeyStoreException", e2); //$NON-NLS-1N$
	    errorMessage = NLS.bind(Messages.WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL, null);
	    status = IStatus.WARNING;
	}catch (NoSuchAlgorithmException e3) {
	    logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "NoSuchAlgorithmException", e3); //$NON-NLS-1N$
	    errorMessage = NLS.bind(Messages.WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL, null);
	    status = IStatus.WARNING;
	}catch (CertificateException e4) {
	    logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "CertificateException", e4); //$NON-NLS-1N$
	    errorMessage = NLS.bind(Messages.WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL, null);
	    status = IStatus.WARNING;
	}catch (IOException e5) {
	    logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "IOException", e5); //$NON-NLS-1N$
	    errorMessage = NLS.bind(Messages.ERR_INVALID_KEYSTORE_PASSWORD, null);
	    status = IStatus.ERROR;
	} finally {
	    // Runs on every path, including the early return of true; a failure on close is ignored so
	    // the result stands.
	    if (kfis != null) {
		try {
		    kfis.close();
		} catch (IOException e) {
		}
	    }
	}
	// Reached after a missing file or any caught exception, with errorMessage and status already
	// set.
	logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "returning false"); //$NON-NLS-1N$
	logger.log(PLUGIN_ID, CLASS_NAME, "validateKeystorePassword (String keystorePath, String password)", "exit"); //$NON-NLS-1N$
	return false;
    }


}
