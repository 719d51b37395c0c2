package com.ibm.sklm.im.cp.validator;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.cic.common.core.model.UserDataValidator;
import com.ibm.cic.common.core.model.internal.NLS;
import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.cp.password.policy.PasswordPolicyAuthority;
import com.ibm.sklm.cp.password.policy.PasswordPolicyAuthorityException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.im.cp.DB2QueryHelper;
import com.ibm.sklm.im.cp.FixMessageFormat;
import com.ibm.sklm.im.cp.SKLMConstants;
import com.ibm.sklm.im.cp.Util;
import com.ibm.sklm.im.cp.WASUserValidator;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Extends the platform's UserDataValidator, whose getAdaptable() supplies the agent and the jobs
 * used by the skip, upgrade and database checks.
 */
public class SKLMValidator extends UserDataValidator {

    /**
     * One logger shared by every instance and by the static initializer; each call tags its entry
     * with PLUGIN_ID and a class and method label.
     */
    private static SKLMLogger logger = SKLMLogger.getLogger();

    /**
     * Serves as the plug-in id in every IStatus this class creates and as the logger's component
     * tag.
     */
    private static String PLUGIN_ID = "com.ibm.sklm.im.cp";

	/**
	 * Properties file that writePortDefFile writes into the directory returned by getPortFileDir.
	 */
	public static final String PROP_FILE_NAME = "portsDef.props"; //$NON-NLS-1$
	/**
	 * Previous-installation record. getBaseVersion and getPreviousVersionInfo read it from
	 * java.io.tmpdir, and a missing file is treated as empty.
	 */
	private static final String PRE_SKLM_FILE_NAME = "klmPrev.properties"; //$NON-NLS-1$

	/**
	 * Set to true only by shouldSkipValidation when it meets an update job, and never reset here.
	 * Once set it bypasses the fresh-install password rules and makes several blocks of
	 * validateUserData return OK early.
	 */
	private boolean skipInCaseOfUpdate = false;

    /**
     * Filled with the profile's user.WAS_HOME value when shouldSkipValidation meets an update job
     * in silent mode.
     */
    private String washome;

	/**
	 * Integer form of strReservedPorts, filled by loadPortsArray; isPortValid rejects any port
	 * found here.
	 */
	private static List<Integer> reservedPorts = new ArrayList<Integer>();
	/**
	 * Comma-separated source of reservedPorts, also shown as-is in the reserved-port error
	 * message.
	 */
	private static String strReservedPorts = "9060,1441,5696,3801,60060";  //$NON-NLS-1$

	/**
	 * Maps each WAS port name to the number at which writePortDefFile starts searching for a free
	 * port. Being a HashMap, its iteration order is unspecified, so when two searches run into
	 * each other, which name gets the higher port is not fixed.
	 */
	private static Map<String, Integer> wasPorts = new HashMap<String, Integer>();

	/**
	 * Windows file name of the database details file that getDB2Properties reads.
	 */
	private static final String DB_DETAILS_FILE = "db2srcit.txt"; //$NON-NLS-1$
	/**
	 * Property key in the database details file that holds the install path passed to the
	 * connection helper.
	 */
	private static final String DB2INSTALLDIR = "DB2INSTALLDIR"; //$NON-NLS-1$
	/**
	 * File name of the database details file on every non-Windows system.
	 */
	private static final String DB_LINUX_DETAILS_FILE = "db2unix.srcit"; //$NON-NLS-1$
	/**
	 * Prefix that getDB2Properties strips from shell-style details files before parsing them as
	 * properties.
	 */
	private static final String EXPORT = "export "; //$NON-NLS-1$
	/**
	 * Static folder name that validateUserData sets from the base version and validateDb2Password
	 * passes to getDB2Properties; it stays null until the upgrade path has chosen a folder.
	 */
	private static String DB_DETAILS_DIR_PATH_V2 = null;
	private static final String CLASS_NAME = "SKLMValidator"; //$NON-NLS-1$

    /**
     * Tip home from the profile, used as the WAS home directory for both credential checks. It and
     * the credential fields below are static, so the values are shared by all instances and the
     * last assignment wins.
     */
    private static String tipHome = null;

    private static String wasUser = null;

    /**
     * Only the static field is set by the upgrade loop; validateUserData later declares a local
     * with the same name for the map checks.
     */
    private static String sklmUser = null;

    /**
     * Holds the decrypted WAS admin password from the profile during the upgrade checks.
     */
    private static String wasPassword = null;

    private static String sklmPassword = null;

    static {
    	// Runs once when the class loads, so reservedPorts and wasPorts are filled before any
    	// instance checks a port.
    	loadPortsArray();
    }


    /**
     * loads the reserver ports array.
     * this will be called only once, and is called from static initilizer
     */
    private static void loadPortsArray() {
    	// Label used in this method's log entries.
    	String METHOD_NAME = "getPortsArray()"; //$NON-NLS-1$

        logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "entry");

        // Returns early if the reserved list was already loaded, which keeps a second call from
        // adding duplicate entries.
        if(!reservedPorts.isEmpty()) return;

        //load : strReservedPorts;
	    String[] ports = strReservedPorts.split(","); //$NON-NLS-1$

	    // Example: "9060,1441,5696,3801,60060" splits into five pieces and yields the five
	    // Integers 9060, 1441, 5696, 3801 and 60060.
	    for (int i = 0; i < ports.length; i++) {
	    	String port = ports[i];
	    	// An empty piece, such as the middle one in "1,,2", is skipped rather than sent to
	    	// Integer.valueOf.
	    	if(port == null || port.isEmpty()) continue;
	    	try {
				// trim lets entries like " 9060" parse. An entry that still fails is logged and
				// skipped, so the rest of the list still loads.
				reservedPorts.add(Integer.valueOf(port.trim()));
			} catch (Exception e) {
				logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "error converting port to integer : " + port, e);
			}
		}

	    //load the default ports as well with their names
	    wasPorts.put("BOOTSTRAP_ADDRESS", 2821); //$NON-NLS-1$
	    // Each value here is only a starting point; getValidPort moves upward from it until it
	    // reaches a free port that has not been taken.
	    wasPorts.put("SOAP_CONNECTOR_ADDRESS", 8893); //$NON-NLS-1$
	    wasPorts.put("ORB_LISTENER_ADDRESS", 9113); //$NON-NLS-1$
	    wasPorts.put("SAS_SSL_SERVERAUTH_LISTENER_ADDRESS", 9433); //$NON-NLS-1$
	    wasPorts.put("CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS", 9434); //$NON-NLS-1$
	    wasPorts.put("CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS", 9435); //$NON-NLS-1$
	    wasPorts.put("WC_adminhost", 9061); //$NON-NLS-1$
	    wasPorts.put("DCS_UNICAST_ADDRESS", 9374); //$NON-NLS-1$
	    wasPorts.put("SIP_DEFAULTHOST", 5082); //$NON-NLS-1$
	    wasPorts.put("SIP_DEFAULTHOST_SECURE", 5083); //$NON-NLS-1$
	    wasPorts.put("SIB_ENDPOINT_ADDRESS", 7288); //$NON-NLS-1$
	    wasPorts.put("SIB_ENDPOINT_SECURE_ADDRESS", 7298); //$NON-NLS-1$
	    wasPorts.put("SIB_MQ_ENDPOINT_ADDRESS", 5570); //$NON-NLS-1$
	    wasPorts.put("SIB_MQ_ENDPOINT_SECURE_ADDRESS", 5590); //$NON-NLS-1$
	    wasPorts.put("IPC_CONNECTOR_ADDRESS", 9244); //$NON-NLS-1$
	    wasPorts.put("OVERLAY_UDP_LISTENER_ADDRESS", 11025); //$NON-NLS-1$
	    wasPorts.put("OVERLAY_TCP_LISTENER_ADDRESS", 11026); //$NON-NLS-1$

	    logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "exit");
    }


    /**
     * Returns true to skip validation. The agent, job and map checks run in a fixed order: no
     * agent, no jobs, or a null or empty map means skip. An agent set to skip installation means
     * validate. Otherwise the first job that is an uninstall, update or rollback decides, and each
     * job is tested in that order.
     */
    public boolean shouldSkipValidation(Map paramMap)
    {
    	logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
        // getAdaptable comes from the UserDataValidator base and gives access to the agent and its
        // jobs.
        IAdaptable adaptable = getAdaptable();
        IAgent agent = adaptable.getAdapter(IAgent.class);
        if (agent == null)
        {
            logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "agent is null, returning true"); //$NON-NLS-1$ //$NON-NLS-2$
            logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        IAgentJob[] jobs = adaptable.getAdapter(IAgentJob[].class);

        if( (jobs == null) || (jobs.length == 0)) {
           logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "jobs is empty, returning true"); //$NON-NLS-1$ //$NON-NLS-2$
           logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
           return true;
        }

        if((paramMap == null) || paramMap.isEmpty()) {
        	logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "Map is empty, returning true"); //$NON-NLS-1$ //$NON-NLS-2$
        	logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
        	return true;
        }

        // Returns false, so validation runs. Because this comes before the job loop,
        // skipInCaseOfUpdate stays unset on this path.
        if(agent.isSkipInstall()) {
        	 logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "Skipiing validation, returning false"); //$NON-NLS-1$ //$NON-NLS-2$
             logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
        	return false;
       }

        for (IAgentJob job : jobs) {
        	if(job.isUninstall()) {
        		logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "uninstall job,  returning true"); //$NON-NLS-1$ //$NON-NLS-2$
            	logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
        		return true;
        	}

        	if(job.isUpdate()) {
        		// The job's profile holds the offering user data stored by the earlier
        		// installation.
        		IProfile associatedProfile = job.getAssociatedProfile();

        		 // Only a silent run reads the stored WAS home. The key is looked up under
        		 // getOfferingId(), which depends on the operating system.
        		 if (this.isSilentMode()) {
        			 washome = associatedProfile.getOfferingUserData("user.WAS_HOME", getOfferingId()); //$NON-NLS-1$
     			 }
        		// Flag that validateUserData later reads to skip the fresh-install-only checks and
        		// to return early from the confirmation and port blocks.
        		skipInCaseOfUpdate = true;
        		logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "update job,  returning false"); //$NON-NLS-1$ //$NON-NLS-2$
        		logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
        		return false;
        	}

        	if(job.isRollback()) {
                logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "rollback job,  returning true"); //$NON-NLS-1$ //$NON-NLS-2$
                logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
    			return true;
    		}
		}

       // Reached when no job is an uninstall, update or rollback, for example a plain install;
       // validation then runs.
       logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "no condition matched, defaul returning false"); //$NON-NLS-1$ //$NON-NLS-2$
       logger.log(PLUGIN_ID, getClass().getName(), "shouldSkipValidation(Map)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
       return false;
    }


    /**
     * Returns the first error found, or OK. The upgrade credential checks run first (silent run
     * plus previous install). Then each "user." key, if present, is checked in a fixed order: SKLM
     * user, WAS password, WAS id, SKLM password, EKM file, the two confirmation passwords, ports,
     * database password, key-store password. When skipInCaseOfUpdate is set, the EKM, confirmation
     * and port blocks return OK at once, and every later check is skipped.
     */
    public IStatus validateUserData(Map paramMap)
    {
    	//Get the previous version information,
    	//used to tell a fresh installation from an upgrade
    	Properties prevVerProps = getPreviousVersionInfo();
    	// Defaults to false when getPreviousVersionInfo returns null, that is, when the temp
    	// directory is unknown or the file cannot be read.
    	boolean isTKLMInstalled = false;
    	if(prevVerProps != null) {
    		// parseBoolean yields true only for "true" in any case, so a missing or misspelled
    		// value counts as no previous install.
    		isTKLMInstalled =  Boolean.parseBoolean(prevVerProps.getProperty("TKLM_INSTALLED")); //$NON-NLS-1$
    	}

        final String METHOD_NAME = "validateUserData(Map)"; //$NON-NLS-1$

        logger.log(PLUGIN_ID, getClass().getName(), "validateUserData(Map)", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
        logger.log(PLUGIN_ID, getClass().getName(), "validateUserData(Map)", "isTKLMInstalled : " + isTKLMInstalled); //$NON-NLS-1$ //$NON-NLS-2$

        	// Execute for update case
        	if(isSilentMode() && isTKLMInstalled){
        		// In case of Update
    			IAdaptable adaptable = getAdaptable();
                // Jobs are read again from the adaptable. The loop below overwrites the static
                // credential fields for each job, so values from the last job win.
                IAgentJob[] jobs = adaptable.getAdapter(IAgentJob[].class);
                boolean wasPwdValid = false;
               for (IAgentJob job : jobs) {
					// Unlike shouldSkipValidation, an uninstall job on the upgrade path is
					// reported as an error.
					if (job.isUninstall()) {
						logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "uninstall job,  returning true"); //$NON-NLS-1$
						logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Error in uninstall Job"); //$NON-NLS-1$
						logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "exit"); //$NON-NLS-1$
						return new Status(
								IStatus.ERROR,
								PLUGIN_ID,
								Messages.ERROR_TITLE);
					}
					IProfile associatedProfile = job.getAssociatedProfile();

					// Get the TKLM Tip Home value for previous version of SKLM
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Checking update job"); //$NON-NLS-1$

					// The values read here are the stored ones from the previous installation; the
					// later WAS and SKLM checks use them instead of anything in paramMap.
					tipHome = associatedProfile.getOfferingUserData("user.TKLM_TIP_HOME", getOfferingId()); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "tipHome value: " + tipHome); //$NON-NLS-1$

					wasUser = associatedProfile.getOfferingUserData("user.WAS_ADMIN_ID", getOfferingId()); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "wasUser value: " + wasUser); //$NON-NLS-1$
					// Stored passwords are kept encrypted in the profile and are decrypted before
					// they are handed to the credential validator.
					wasPassword = EncryptionUtils.decrypt(associatedProfile.getOfferingUserData(
							"user.WAS_ADMIN_PASSWORD", //$NON-NLS-1$
							getOfferingId()));
					sklmUser = associatedProfile.getOfferingUserData("user.SKLM_ADMIN_USER", //$NON-NLS-1$
							getOfferingId());
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "sklmUser value: " + sklmUser); //$NON-NLS-1$
					sklmPassword = EncryptionUtils.decrypt(associatedProfile.getOfferingUserData(
							"user.SKLM_ADMIN_PASSWORD", //$NON-NLS-1$
							getOfferingId()));

				}

        	try {

    			logger.log(PLUGIN_ID,"validateUserData(Map)","Check properties folder for DB2 User "); //$NON-NLS-1$ //$NON-NLS-2$

				// Null appears when the temp directory or the BASE_VERSION key is missing;
				// contains then throws, and the catch below turns that into the folder-not-found
				// error.
				String baseVersion = getBaseVersion(null);

				// The base version only chooses the name of the folder that holds the database
				// details file; getDB2Properties resolves the full path later.
				if(baseVersion.contains("4.0")){ //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","SKLM4.0 Detected : "+ baseVersion); //$NON-NLS-1$ //$NON-NLS-2$
					DB_DETAILS_DIR_PATH_V2 = "sklm40properties"; //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","Properties folder : "+ DB_DETAILS_DIR_PATH_V2); //$NON-NLS-1$ //$NON-NLS-2$
				} else if(baseVersion.contains("3.0.1")) { //$NON-NLS-1$
					logger.log(PLUGIN_ID,METHOD_NAME,"SKLM3.0.1 Detected : "+ baseVersion); //$NON-NLS-1$
					DB_DETAILS_DIR_PATH_V2 = "sklm301properties"; //$NON-NLS-1$
					logger.log(PLUGIN_ID,METHOD_NAME,"Properties folder : "+ DB_DETAILS_DIR_PATH_V2); //$NON-NLS-1$
				}else if(baseVersion.contains("3.0")){ //$NON-NLS-1$
					logger.log(PLUGIN_ID,METHOD_NAME,"SKLM3.0 Detected : "+ baseVersion); //$NON-NLS-1$
					DB_DETAILS_DIR_PATH_V2 = "sklm30properties"; //$NON-NLS-1$
					logger.log(PLUGIN_ID,METHOD_NAME,"Properties folder : "+ DB_DETAILS_DIR_PATH_V2); //$NON-NLS-1$
				}else if(baseVersion.contains("2.7")){ //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","SKLM2.7 Detected : "+ baseVersion); //$NON-NLS-1$ //$NON-NLS-2$
					DB_DETAILS_DIR_PATH_V2 = "sklm27properties"; //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","Properties folder : "+ DB_DETAILS_DIR_PATH_V2); //$NON-NLS-1$ //$NON-NLS-2$
				}else if(baseVersion.contains("2.6")){ //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","SKLM2.6 Detected : "+ baseVersion); //$NON-NLS-1$ //$NON-NLS-2$
					DB_DETAILS_DIR_PATH_V2 = "sklmV26properties"; //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","Properties folder : "+ DB_DETAILS_DIR_PATH_V2); //$NON-NLS-1$ //$NON-NLS-2$
				}else if(baseVersion.contains("2.5")){ //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","SKLM2.5 Detected : "+ baseVersion); //$NON-NLS-1$ //$NON-NLS-2$
					DB_DETAILS_DIR_PATH_V2 = "sklmV25properties"; //$NON-NLS-1$
					logger.log(PLUGIN_ID,"validateUserData(Map)","Properties folder : "+ DB_DETAILS_DIR_PATH_V2); //$NON-NLS-1$ //$NON-NLS-2$
				}else{
					// Any base version that matches none of the branches stops the upgrade with an
					// unsupported-version error before any credential is checked.
					logger.log(PLUGIN_ID,"validateUserData(Map)","Version not supported for inline migration : "+ baseVersion); //$NON-NLS-1$ //$NON-NLS-2$
					return new Status(
							IStatus.ERROR,
							PLUGIN_ID,
							Messages.VER_NOT_SUPPORTED_FOR_INLINE);
				}

			} catch (Exception e1) {
				logger.log(PLUGIN_ID,"validateUserData(Map)","Error in locating sklm properties folder "); //$NON-NLS-1$ //$NON-NLS-2$
				logger.log(PLUGIN_ID,"validateUserData(Map)","Exception in version identification for installed SKLM " + e1); //$NON-NLS-1$ //$NON-NLS-2$
				return new Status(IStatus.ERROR, PLUGIN_ID, Messages.UNABLE_TO_LOCATE_SKLM_PROPERTY_FOLDER);
			}

           try {
        	   final String DBDETAIL_METHOD = "validateUserData(Map)"; //$NON-NLS-1$

        	   logger.log(PLUGIN_ID,DBDETAIL_METHOD,"Check whether the DB2 user is a valid user "); //$NON-NLS-1$
        	   // Passed to validateDb2Password as its prefs argument.
        	   Map userSpecf =null;
        	   // A null prevVerProps throws here, and the catch below reports that the database
        	   // credentials could not be validated.
        	   String mmRole = prevVerProps.getProperty("MM_ROLE"); //$NON-NLS-1$
        	    logger.log(PLUGIN_ID,DBDETAIL_METHOD,"mmrole :  " + mmRole); //$NON-NLS-1$

        	    boolean db2IsValid=false;
        	    // Roles are compared ignoring case. Any role other than LOCAL or PRIMARY skips the
        	    // database check, while a missing (null) role still runs it.
        	    if(mmRole!=null && !mmRole.equalsIgnoreCase("LOCAL") && !mmRole.equalsIgnoreCase("PRIMARY")){ //$NON-NLS-1$ //$NON-NLS-2$
        	    	logger.log(PLUGIN_ID,DBDETAIL_METHOD,"Skipping DB credential validation for  " + mmRole); //$NON-NLS-1$
        	    	db2IsValid=true;
        	    }else{
        	    	logger.log(PLUGIN_ID,DBDETAIL_METHOD,"DB credential validation for  " + mmRole); //$NON-NLS-1$
        	    	// validateDb2Password returns true only when a connection opens, or when the
        	    	// first job is an uninstall. Its checked exceptions, such as a missing details
        	    	// file, land in the catch below.
        	    	db2IsValid=validateDb2Password(userSpecf);
        	    }

        	   logger.log(PLUGIN_ID,DBDETAIL_METHOD,"Checking whether DB2 password is correct : " + db2IsValid); //$NON-NLS-1$
				// A false result and a thrown exception give different messages: wrong credentials
				// here, cannot-validate in the catch.
				if (!db2IsValid) {
					logger.log(PLUGIN_ID,getClass().getName(),"Db2 user not validated");  //$NON-NLS-1$
					return new Status(
							IStatus.ERROR,
							PLUGIN_ID,
							Messages.ERR_WRONG_DB2CREDENTIAL);
				} else {
					logger.log(PLUGIN_ID,getClass().getName(),"Db2 user validated");  //$NON-NLS-1$
				}
			} catch (Exception pve) {

				logger.log(PLUGIN_ID,getClass().getName(),"Exception in Db2 user validation" + pve); //$NON-NLS-1$

				return new Status(IStatus.ERROR, PLUGIN_ID,
						Messages.WARNING_CANNOT_VALIDATE_DB2CREDENTIAL);
			}

        	try {
        		final String WASUSERMETHOD = "validateUserData(Map)"; //$NON-NLS-1$

        		logger.log(PLUGIN_ID,WASUSERMETHOD,"Check whether the WAS user is a valid user "); //$NON-NLS-1$
				logger.log(PLUGIN_ID, getClass().getName(), WASUSERMETHOD,"Executing Validation code for WAS User"); //$NON-NLS-1$
				// The tip home read from the profile is passed as the WAS home directory.
				IStatus status = validateWASUserCredentials(tipHome,wasUser, wasPassword );
				// wasPwdValid is reused for the SKLM result below; each result is tested straight
				// after it is assigned.
				wasPwdValid = status.isOK();
					if (!wasPwdValid) {
						logger.log(PLUGIN_ID,getClass().getName(),WASUSERMETHOD,"Error in user validation"); //$NON-NLS-1$
						return new Status(
								IStatus.ERROR,
								PLUGIN_ID,
								NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_WRONG_WASCREDENTIAL)));
					} else {
						logger.log(PLUGIN_ID, getClass().getName(),WASUSERMETHOD,"WAS user validated");  //$NON-NLS-1$
					}
			} catch (Exception pve) {
				logger.log(PLUGIN_ID,getClass().getName(),"validateUserData(Map)","Error in WAS User validation"); //$NON-NLS-1$
				return new Status(
						IStatus.ERROR,
						PLUGIN_ID, Messages.ERR_INVALID_USER_CREDENTIALS);
			}

        	try {
        	final String SKLMUSERMETHOD = "validateUserData(Map)"; //$NON-NLS-1$

        	logger.log(PLUGIN_ID,"validateUserData(Map)","Check whether the SKLM user is a valid user "); //$NON-NLS-1$ //$NON-NLS-2$

        	// The arguments follow this class's signature (home, WAS user, SKLM user, WAS
        	// password, SKLM password); validateSKLMUserCredentials reorders them for the
        	// validator.
        	IStatus status = validateSKLMUserCredentials(tipHome,wasUser,sklmUser,wasPassword, sklmPassword );
        	wasPwdValid = status.isOK();
				if (!wasPwdValid) {
					logger.log(PLUGIN_ID, getClass().getName(),SKLMUSERMETHOD,"Error in SKLM user validation"); //$NON-NLS-1$
					return new Status(
							IStatus.ERROR,
							PLUGIN_ID,
							NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_WRONG_SKLMCREDENTIAL)));
				} else {
					logger.log(PLUGIN_ID, getClass().getName(),
							SKLMUSERMETHOD, "SKLM user validated");  //$NON-NLS-1$
				}
			} catch (Exception pve) {
				logger.log(PLUGIN_ID,getClass().getName(),"validateUserData(Map)","Error in User validation"); //$NON-NLS-1$
				return new Status(
						IStatus.ERROR,
						PLUGIN_ID, Messages.ERR_INVALID_USER_CREDENTIALS);
			}
		}

        // This local shadows the static sklmUser, so from here on the user name comes from
        // paramMap, not from the profile.
        String sklmUser = null;

    	// Each block runs only when its key is present, so a map that lacks a key skips that check
    	// entirely.
    	if(paramMap.containsKey("user.SKLM_ADMIN_USER")) { //$NON-NLS-1$
    		sklmUser = (String)paramMap.get("user.SKLM_ADMIN_USER"); //$NON-NLS-1$
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "sklmUser : " + sklmUser); //$NON-NLS-1$
    		if(isEmpty(sklmUser)) {
    			 logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM user is empty, returning error."); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_SKLM_USER);
    		}

    		// Rejects the name if it contains any entry of SKLMConstants.INVALID_CHARS.
    		if(!validateUserName(sklmUser)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM username must not contain special charachers, returning error"); //$NON-NLS-1$
    			return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_NO_SPL_CHAR_IN_USER_NAME);
    		}

    		if (sklmUser.length() > SKLMConstants.TEXT_LIMIT)
			{
				logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[] {
					"256" })); //$NON-NLS-1$

				return new Status(IStatus.ERROR, PLUGIN_ID, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[] {
					"256" })); //$NON-NLS-1$
			}
    	}

    	if(paramMap.containsKey("user.WAS_ADMIN_PASSWORD")) { //$NON-NLS-1$
    		// The map holds the password encrypted, while the user names are plain, so only the
    		// password is decrypted before the emptiness, length and name checks.
    		String pwd = EncryptionUtils.decrypt((String)paramMap.get("user.WAS_ADMIN_PASSWORD")); //$NON-NLS-1$
    		String wasAdminUser = (String)paramMap.get("user.WAS_ADMIN_ID"); //$NON-NLS-1$
    		String sklmAdminUser = (String)paramMap.get("user.SKLM_ADMIN_USER"); //$NON-NLS-1$

    		if(isEmpty(pwd)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS admin password is empty, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_WAS_ADMIN_PASSWORD);
    		}

    		// The length limit applies to the decrypted password, not to its encrypted form.
    		if(pwd.length() > SKLMConstants.TEXT_LIMIT) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM password exceeding lenth of 256, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[] {
					"256" })); //$NON-NLS-1$
    		}

    		// Runs only for a fresh install. The password is compared to both user names ignoring
    		// case, so user "admin" with password "ADMIN" is rejected; a user name that is not in
    		// the map matches nothing.
    		if(!isTKLMInstalled && !skipInCaseOfUpdate) { // Executed for Fresh Installation Only, not for Update
    			if( pwd.equalsIgnoreCase(wasAdminUser) || pwd.equalsIgnoreCase(sklmAdminUser) ) {
        		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "password must no be same as user names, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_PASSWORD_MUST_NOT_SAME_AS_USERNAME);
    		}
    			// The policy checks run only if TKLMPasswordPolicy.xml exists in the temp
    			// directory. The policy authority runs first, then the lower-case, upper-case and
    			// special-character tests. The first failure throws
    			// PasswordPolicyAuthorityException, whose localized message becomes the error. Any
    			// other exception is logged and the password is accepted.
    			try {
    				//check whether the policy file exist or not
    				String tmpPath = getTempDir();
    				String filePath = tmpPath + File.separator + "TKLMPasswordPolicy.xml"; //$NON-NLS-1$
    				logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Password policy path :" + filePath); //$NON-NLS-1$
    				File policyFile = new File(filePath);
    				if(policyFile.exists()){
			    	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Password policy file exist"); //$NON-NLS-1$
			    	PasswordPolicyAuthority.getInstance().validate(pwd);
			    	// The return values are ignored. These helpers either return true or throw, so
			    	// a failed test surfaces only through the catch.
			    	hasAnyLowerCaseCharacter(pwd);
			    	hasAnyUpperCaseCharacter(pwd);
			    	hasAnySpecialCharacter(pwd);
    			}
    	} catch (PasswordPolicyAuthorityException e1) {
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,e1.getLocalizedMessage());
    		return new Status(IStatus.ERROR, PLUGIN_ID, e1.getLocalizedMessage());
    	}catch (Exception e) {
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Unable check password policy, skipping password check.", e); //$NON-NLS-1$
    	}
    		}
    	}

    	if(paramMap.containsKey("user.WAS_ADMIN_ID")) { //$NON-NLS-1$
    		// The WAS id is checked after the WAS password, so a password equal to this id is
    		// reported before any problem with the id itself.
    		String wasAdminUser = (String)paramMap.get("user.WAS_ADMIN_ID"); //$NON-NLS-1$

    		if(isEmpty(wasAdminUser)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS admin id is empty, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_WAS_ADMIN_USER + "from SKLMValidator"); //$NON-NLS-1$
    		}

    		if(!validateUserName(wasAdminUser)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS admin id must not contain special characters, returning error"); //$NON-NLS-1$
    			return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_NO_SPL_CHAR_IN_USER_NAME);
    		}

    		if(wasAdminUser.length() > SKLMConstants.TEXT_LIMIT) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS admin id exceeding lenth of 256, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[] {
					"256" })); //$NON-NLS-1$
    		}
    	}

    	if(paramMap.containsKey("user.SKLM_ADMIN_PASSWORD")) { //$NON-NLS-1$
    		// Same sequence as the WAS password: decrypt, then the emptiness and length checks,
    		// then the fresh-install name and policy checks.
    		String pwd = EncryptionUtils.decrypt((String)paramMap.get("user.SKLM_ADMIN_PASSWORD")); //$NON-NLS-1$
    		String wasAdminUser = (String)paramMap.get("user.WAS_ADMIN_ID"); //$NON-NLS-1$
    		String sklmAdminUser = (String)paramMap.get("user.SKLM_ADMIN_USER"); //$NON-NLS-1$

    		if(isEmpty(pwd)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM password is empty, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_SKLM_ADMIN_PASSWORD);
    		}

    		if(pwd.length() > SKLMConstants.TEXT_LIMIT) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[] { "256" })); //$NON-NLS-1$
    			return new Status(IStatus.ERROR, PLUGIN_ID, NLS.bind(Messages.ERR_USER_NAME_LIMIT_EXCEEDED,
			      new String[] { "256" })); //$NON-NLS-1$
    		}

    		// Example: with SKLM user "admin", the password "Admin" equals it ignoring case and is
    		// rejected, but only on a fresh install.
    		if(!isTKLMInstalled  && !skipInCaseOfUpdate) { // Executed for Fresh Installation Only, not for Update
    			 if( pwd.equalsIgnoreCase(wasAdminUser) || pwd.equalsIgnoreCase(sklmAdminUser) ) {
        		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "password must no be same as user names, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_PASSWORD_MUST_NOT_SAME_AS_USERNAME);
    		}
    			 try {
    				 //check whether the policy file exist or not
    				 String tmpPath = getTempDir();
    				 String filePath = tmpPath + File.separator + "TKLMPasswordPolicy.xml"; //$NON-NLS-1$
    				 logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Password policy path :" + filePath); //$NON-NLS-1$
    				 File policyFile = new File(filePath);
    				 if(policyFile.exists()){
				    	 logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Password policy file exist"); //$NON-NLS-1$
				    	 PasswordPolicyAuthority.getInstance().validate(pwd);
				    	 hasAnyLowerCaseCharacter(pwd);
				    	 hasAnyUpperCaseCharacter(pwd);
				    	 hasAnySpecialCharacter(pwd);
    				 }
    			 } catch (PasswordPolicyAuthorityException e2) {
    				 logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,e2.getLocalizedMessage());
    				 return new Status(IStatus.ERROR, PLUGIN_ID, e2.getLocalizedMessage());
    	}catch (Exception e) {
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Unable check password policy, skipping password check.", e); //$NON-NLS-1$
    	}
    }
    	}

    	if(paramMap.containsKey("user.EKM_MIGRATION")) { //$NON-NLS-1$

    	}

    	// On an update this returns OK at once, skipping the EKM checks and also every later
    	// block, including ports and the database and key-store passwords.
    	if(paramMap.containsKey("user.EKM_PROPFILE")) { //$NON-NLS-1$
    		if (skipInCaseOfUpdate){
    			return Status.OK_STATUS;
    		}
    		String propFileName = (String)paramMap.get("user.EKM_PROPFILE"); //$NON-NLS-1$
    		 // A missing user.EKM_MIGRATION value parses as false, and then the file name is not
    		 // checked at all.
    		 boolean isEKM = Boolean.parseBoolean((String)paramMap.get("user.EKM_MIGRATION")); //$NON-NLS-1$

    		 if(isEKM){
	    		if(isEmpty(propFileName)) {
	    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "EKM config property file name is empty, returning error."); //$NON-NLS-1$
	        		return new Status(
	        				IStatus.ERROR,
	        				PLUGIN_ID,
	        				Messages.ERR_EMPTY_EKM_PROPS_FILE);
	    		}

	    		// java.io.File resolves a relative name against the installer's working directory.
	    		File f = new File(propFileName);
	    		if(!f.exists()){
	    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "EKM config property file not exist, returning error."); //$NON-NLS-1$
	        		return new Status(
	        				IStatus.ERROR,
	        				PLUGIN_ID,
	        				Messages.CANNOT_FIND_PATH);
	    		}
	    	}
    	}

    	// As with the EKM block, an update ends validation here with OK.
    	if(paramMap.containsKey("user.WAS_ADMIN_CONF_PWD")) { //$NON-NLS-1$
    		if (skipInCaseOfUpdate){
    			return Status.OK_STATUS;
    		}
    		String wasAdminConfPwd = (String)paramMap.get("user.WAS_ADMIN_CONF_PWD"); //$NON-NLS-1$

    		if(isEmpty(wasAdminConfPwd)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS confirm password is empty, returning error."); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_WAS_ADMIN_CONF_PASSWORD);
    		}

    		if(wasAdminConfPwd.length() > SKLMConstants.TEXT_LIMIT) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[] { "256" })); //$NON-NLS-1$

    			return new Status(IStatus.ERROR, PLUGIN_ID, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[]
					{ "256" })); //$NON-NLS-1$
    		}

    		if (paramMap.containsKey("user.WAS_ADMIN_PASSWORD")) { //$NON-NLS-1$
    		// Both values are compared exactly as they are stored in the map; the password is not
    		// decrypted here, unlike in the checks above. The mismatch test runs only when the
    		// password key is also present.
    		if(!((String)paramMap.get("user.WAS_ADMIN_PASSWORD")).equals(wasAdminConfPwd)) { //$NON-NLS-1$
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS password and confirm password does not match, returning error."); //$NON-NLS-1$
    			return new Status(
    					IStatus.ERROR,
    					PLUGIN_ID,
    					NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_PASSWORD_MISMATCH),new String[]{Messages.LBL_WAS_ADMIN_GRP }));
    		}
    	}
    	}

    	// Same pattern as the WAS confirmation: an update returns OK, then the emptiness, length
    	// and exact-match checks follow.
    	if(paramMap.containsKey("user.SKLM_ADMIN_CONF_PWD")) { //$NON-NLS-1$
    		if (skipInCaseOfUpdate){
    			return Status.OK_STATUS;
    		}
    		String sklmConfPassword = (String)paramMap.get("user.SKLM_ADMIN_CONF_PWD"); //$NON-NLS-1$

    		if(isEmpty(sklmConfPassword)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM confirm password is empty, returning error."); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_SKLM_ADMIN_CONF_PASSWORD);
    		}

    		if(sklmConfPassword.length() > SKLMConstants.TEXT_LIMIT) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[] { "256" })); //$NON-NLS-1$

				return new Status(IStatus.ERROR, PLUGIN_ID, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_USER_NAME_LIMIT_EXCEEDED), new String[]
					{ "256" })); //$NON-NLS-1$
    		}

				if(paramMap.containsKey("user.SKLM_ADMIN_PASSWORD")) { //$NON-NLS-1$
    		// The raw map value of user.SKLM_ADMIN_PASSWORD is compared with the confirmation
    		// exactly as stored.
    		if(!((String)paramMap.get("user.SKLM_ADMIN_PASSWORD")).equals(sklmConfPassword)) { //$NON-NLS-1$
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_PASSWORD_MISMATCH), new String[] { Messages.LBL_SKLM_ADMIN_GRP }));
				return new Status(IStatus.ERROR, PLUGIN_ID, NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_PASSWORD_MISMATCH), new String[]
					{ Messages.LBL_SKLM_ADMIN_GRP }));
    		}
    	}
    	}

    	// The block is keyed on the application port but also reads the NS and WAS admin port
    	// keys. A missing one arrives as null and fails isPortValid's empty check.
    	if(paramMap.containsKey("user.SKLM_APP_PORT")) { //$NON-NLS-1$
    		if (skipInCaseOfUpdate){
    	 logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Skipping port check, returning OK status"); //$NON-NLS-1$
    			return Status.OK_STATUS;
    }
    		String sklmAppPort = (String)paramMap.get("user.SKLM_APP_PORT"); //$NON-NLS-1$
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM APP PORT : " + sklmAppPort); //$NON-NLS-1$
    		// isPortValid checks the format and range, then tries to bind the port, then tests the
    		// reserved list; the label names the field in its messages.
    		IStatus status = isPortValid(sklmAppPort, Messages.LBL_PROFILE_PORT);
    		if(!status.isOK()) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM APP PORT invalid, returning error"); //$NON-NLS-1$
    			return status;
    		}

    		String sklmNSPort = (String)paramMap.get("user.SKLM_APP_NS_PORT"); //$NON-NLS-1$
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM APP NS PORT : " + sklmNSPort); //$NON-NLS-1$
    		status = isPortValid(sklmNSPort, Messages.LBL_SKLM_NS_PORT);
    		if(!status.isOK()) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "SKLM APP NS PORT invalid, returning error"); //$NON-NLS-1$
    			return status;
    		}

    		String wasAdminPort = (String)paramMap.get("user.WAS_ADMIN_PORT"); //$NON-NLS-1$
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS Admin port : " + wasAdminPort); //$NON-NLS-1$
    		status = isPortValid(wasAdminPort, Messages.LBL_WAS_ADMIN_PORT);
    		if(!status.isOK()) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "WAS admin PORT invalid, returning error"); //$NON-NLS-1$
    			return status;
    		}

    		// check if all ports are different
    		if(sklmAppPort.trim().equals(sklmNSPort.trim()) || sklmAppPort.trim().equals(wasAdminPort.trim()) || sklmNSPort.trim().equals(wasAdminPort.trim())) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Port values are duplicate, returning error "); //$NON-NLS-1$
        			return new Status(
        					IStatus.ERROR,
        					PLUGIN_ID,
        					Messages.ERR_ALL_PORT_MUST_DIFF);
    		}

    		// TEMP on Windows, HOME elsewhere. If the variable is unset, the null parent makes
    		// File resolve the name against the working directory.
    		String tmpDir = getPortFileDir();
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "PortFile creation directory : " + tmpDir); //$NON-NLS-1$
    		try {
    			// Any failure while finding ports or writing the file becomes ERR_WRITE_PORT_FILE.
    			writePortDefFile(paramMap, tmpDir);
			} catch (Exception e) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Error writing port file on location  " + tmpDir, e); //$NON-NLS-1$
				return new Status(IStatus.ERROR, PLUGIN_ID, Messages.ERR_WRITE_PORT_FILE);
			}
    	}

    	if(paramMap.containsKey("user.TKLM_DB_PWD")) { //$NON-NLS-1$
    		// Unlike the admin passwords, this value is checked as stored in the map, without
    		// decrypting.
    		String dbPwd = (String)paramMap.get("user.TKLM_DB_PWD"); //$NON-NLS-1$
    		if(isEmpty(dbPwd)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "TKLM DB password empty, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_TKLM_DB_PWD);
    		}

    		// Any space character is rejected, for example "ab c".
    		if(dbPwd.indexOf(' ') != -1) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "TKLM DB password must not contain spaces, returning error"); //$NON-NLS-1$
    			return new Status(IStatus.ERROR, PLUGIN_ID, Messages.MW_PWDS_NO_SPACES_ERR);
    		}
    	}

    	if(paramMap.containsKey("user.TKLM_KEYSTORE_PWD")) { //$NON-NLS-1$
    		String serverKSPwd = (String)paramMap.get("user.TKLM_KEYSTORE_PWD"); //$NON-NLS-1$
    		if(isEmpty(serverKSPwd)) {
    			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "TKLM Keystore password is empty, returning error"); //$NON-NLS-1$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				Messages.ERR_EMPTY_TKLM_KS_PWD);
    		}
    	}

  // Reached when every present key passed, or when none of the checked keys was in the map.
  return Status.OK_STATUS;
}

	/**
	 * creates and the writes the ports def file on the temporary location
	 * @param paramMap
	 * @param tmpDir - temporary directory
	 * @throws IOException
	 * @throws ClassCastException
	 */
	private void writePortDefFile(Map paramMap, String tmpDir) throws IOException, ClassCastException {
		// Walks every default WAS port name. Each search avoids the ports already placed in props,
		// so the order of this walk can shift which name gets which port.
		Iterator<String> iterator = wasPorts.keySet().iterator();
		String portName = null;
		int lastPort = 0;

		File f = new File(tmpDir, PROP_FILE_NAME);
		Properties props = new Properties();

		// The three user-chosen ports go in first, so getValidPort treats them as taken and never
		// gives them to a WAS port name.
		props.put("WC_defaulthost", paramMap.get("user.SKLM_APP_NS_PORT")); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("WC_defaulthost_secure", paramMap.get("user.SKLM_APP_PORT")); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("WC_adminhost_secure", paramMap.get("user.WAS_ADMIN_PORT")); //$NON-NLS-1$ //$NON-NLS-2$

	// populate port properties, number
		while(iterator.hasNext()) {
			portName = iterator.next();
			// Example: if BOOTSTRAP_ADDRESS's 2821 is busy but 2822 is free and unused, 2822 is
			// returned.
			lastPort = getValidPort(wasPorts.get(portName), props);
			// Stored as a String, because getValidPort tests props.values() for a String value and
			// would not match an Integer.
			props.put(portName, String.valueOf(lastPort));
		}


		// An existing file is deleted first so the new file holds only this run's ports.
		if(f.exists()) {
			f.delete();
		}
		FileOutputStream fos = new FileOutputStream(f);

		// Properties.store writes one key=value line per port.
		props.store(fos, null);
		fos.flush();
		fos.close();
	}


	 /**
	  * Returns true at the first letter that is lower case and throws if none exists, so it never
	  * returns false. Example: "Abc1!" passes, "ABC1!" throws.
	  */
	 private static boolean hasAnyLowerCaseCharacter(String pwd)
     throws PasswordPolicyAuthorityException {

     for (char ch : pwd.toCharArray()) {
         if (Character.isLetter(ch) && Character.isLowerCase(ch)) {
             return true;
         }
     }

     InvalidPasswordException ipe = new InvalidPasswordException(null, "PASSWORD_SHOULD_CONTAIN_LOWERCASE"); //$NON-NLS-1$
     throw new PasswordPolicyAuthorityException(ipe);
 }


	 /**
	  * Mirror of the lower-case test: true at the first upper-case letter, otherwise throws with
	  * the upper-case message key.
	  */
	 private static boolean hasAnyUpperCaseCharacter(String pwd)
     throws PasswordPolicyAuthorityException {

     for (char ch : pwd.toCharArray()) {
         if (Character.isLetter(ch) && Character.isUpperCase(ch)) {
             return true;
         }
     }

     InvalidPasswordException ipe = new InvalidPasswordException(null, "PASSWORD_SHOULD_CONTAIN_UPPERCASE"); //$NON-NLS-1$
     throw new PasswordPolicyAuthorityException(ipe);
 }

 /**
  * A special character is anything that is neither a letter or digit nor a Unicode space
  * character. So "!" and "_" count, and a tab counts too because Character.isSpaceChar does not
  * treat it as a space. Throws when none is found.
  */
 private static boolean hasAnySpecialCharacter(String pwd)   throws PasswordPolicyAuthorityException {
   	 	for (char ch : pwd.toCharArray()) {
            boolean isLetterOrDigit = Character.isLetterOrDigit(ch);
            boolean isSpaceCharacter = Character.isSpaceChar(ch);

            if (!isLetterOrDigit && !isSpaceCharacter) {
                return true;
            }
        }
     InvalidPasswordException ipe = new InvalidPasswordException(null, "PASSWORD_SHOULD_CONTAIN_SPECIALCHAR"); //$NON-NLS-1$
     throw new PasswordPolicyAuthorityException(ipe);
     }

	/**
	 *
	 * @return directory in which the ports def file is written
	 */
	private static String getPortFileDir() {
		// Returns the raw environment value, which may be null if the variable is not set.
		String tmpDir = null;

		if(Util.isWindows()) {
			tmpDir = System.getenv("TEMP"); //$NON-NLS-1$
		}

		else {
			tmpDir = System.getenv("HOME"); //$NON-NLS-1$

		}
		return tmpDir;
	}

	/**
	 *
	 * @return Temporary work location directory
	 */
	private static String getTempDir() {
		String tmpDir=null;

		if(Util.isWindows()) {
			// Java's environment lookup on Windows ignores case, so "temp" finds TEMP. Other
			// systems use java.io.tmpdir, the same place klmPrev.properties is read from.
			tmpDir = System.getenv("temp"); //$NON-NLS-1$
		}
		else {
			tmpDir = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
	    }
		return tmpDir;
	}


	/**
	 * returns an available port by simply checking the port availablity
	 * @param startPort
	 * @param props - the propertites in which port values have to be stores
	 * @return
	 */
	private int getValidPort(int startPort, Properties props) {
		// A null status marks a port that is already used in props, which keeps the loop going
		// even when isPortValid says OK.
		IStatus status = null;
		int port = startPort;

		do {
			// The empty label only appears in the log; the status message is not shown anywhere
			// here.
			status = isPortValid(String.valueOf(port), ""); //$NON-NLS-1$
			// port values are stored as strings
			if(props.values().contains(String.valueOf(port))) {
				status = null;
			}
			if(status != null && status.isOK()) {
				return port;
			}
			// Moves to the next port number after a busy, invalid, reserved or already-assigned
			// port.
			++port;
		}
		while (status == null || !status.isOK());

		return port;
	}

	/**
	 * checks whether the supplied port is valid or not
	 * @param portStr
	 * @param label - label used to display the message dialog
	 * @return IStatus - ok if port is valid other wise error
	 */
	private IStatus isPortValid(String portStr, String label) {
		// Checks run in order: empty, numeric, range, free, reserved, and the first failure is
		// returned. Example: "9060" is numeric and in range, but even when free it is rejected as
		// reserved.
		int portVal = 0;
		final String METHOD_NAME = "isPortValid"; //$NON-NLS-1$

        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "port str : " + portStr); //$NON-NLS-1$
        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "lable : " + label); //$NON-NLS-1$

		// isEmpty treats whitespace-only values as empty, so "  " gets the empty-port message.
		if(isEmpty(portStr)) {
			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "port is empty, returning error."); //$NON-NLS-1$
			return new Status(IStatus.ERROR, PLUGIN_ID, Messages.ERR_EMPTY_SKLM_PORT);
		}

		try {
			// parseInt does not accept surrounding spaces, so " 9443" fails here and is reported
			// as invalid rather than empty.
			portVal = Integer.parseInt(portStr);
		    logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "portVal is numeric : " + portVal); //$NON-NLS-1$

			// 80 and 443 are let through even though they are below the 1024 floor; they still
			// face the availability and reserved checks.
			if(portVal == 443 || portVal == 80) {
            logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "port : " + portVal + " is valid."); //$NON-NLS-1$ //$NON-NLS-2$

			}

			else if(portVal < 1024 || portVal > 65535) {
				logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "port : " + portVal + " is invalid."); //$NON-NLS-1$ //$NON-NLS-2$
				return new Status(IStatus.ERROR, PLUGIN_ID, Messages.ERR_PORT_INVALID);
			}
			else {
				logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "port : " + portVal + " is valid."); //$NON-NLS-1$ //$NON-NLS-2$
			}


		} catch (NumberFormatException e) {
			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "cannot convert port to integer", e);
			return new Status(IStatus.ERROR, PLUGIN_ID, Messages.ERR_PORT_INVALID);
		}

		//now check the port is free using socket
         boolean available = portAvailable(portVal);

         if(!available) {
        	 logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "port " + portVal+ " already in use, returning error status."); //$NON-NLS-1$ //$NON-NLS-2$
        		return new Status(
        				IStatus.ERROR,
        				PLUGIN_ID,
        				NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_PORT_IN_USE),new Object[]{portVal}));
          }

         /*
          * check port is available and open it's not in reserved list
          */

            logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "Reserved ports : " + reservedPorts); //$NON-NLS-1$
         // portVal is boxed to an Integer, so contains compares it with the parsed reserved
         // values.
         if(reservedPorts.contains(portVal)) {
        	 logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "port " + portVal + " is reserved, Please choose different port to continue installation."); //$NON-NLS-1$ //$NON-NLS-2$
        	 return new Status(
        			IStatus.ERROR,
        			PLUGIN_ID,
        			NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_PORT_RESERVED), new Object[]{strReservedPorts}));
         }

        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "No error found, returning OK status."); //$NON-NLS-1$

        return Status.OK_STATUS;
	}


	/**
	 * Return true, if port is available(not in use); else it returns false. Port is considered to be in use, if a ServerSocket can not be opened on it.
	 *
	 * @param port
	 * @return
	 */
	private boolean portAvailable(int port) {
		// A port counts as free when a ServerSocket can be opened on it. The socket is closed
		// before returning, so another process may still take the port afterwards.
		ServerSocket ss = null;
		boolean available = false;

	    try {
	        ss = new ServerSocket(port);
	        available = true;
	    }
	    catch (IOException e) {
	        available = false;
	    }

	    finally {
	        if (ss != null) {
	            try {
	                ss.close();
	                ss = null;
	            }
	            catch (IOException e) {
	                // should not be thrown
	            }
	        }
	    }
	    return available;
	}

	/**
	 * Null, "" and whitespace-only strings all count as empty.
	 */
	private boolean isEmpty(String str) {
		return (str == null || str.trim().length() == 0);
	}


	/**
	 * returns true if the user name provided is valid,
	 * a valid user name must not contain any of SKLMConstants.INVALID_CHARS
	 *
	 * @param userName
	 * @return
	 */
	private boolean validateUserName(String userName) {
		// Callers test isEmpty first, so userName is not null here. A single entry of
		// INVALID_CHARS found anywhere in the name rejects it.
		for (int i = 0; i < SKLMConstants.INVALID_CHARS.length; i++) {
			if(userName.indexOf(SKLMConstants.INVALID_CHARS[i]) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * determines whether its a silent mode installation, it looks for -silent and -s
	 * parameter in program arguments using platform service, command line argument and
	 * application arguments
	 * @return
	 */
	private boolean isSilentMode() {
		//check command line argument
		if(hasSilentArg(Platform.getCommandLineArgs())) {
			return true;
		}

		//if it contains application arguments then check for silent
		if(hasSilentArg(Platform.getApplicationArgs())) {
			return true;
		}

		return false;
	}

	/**
	 * checks the -silent and -s parameter in the supplied parameters
	 * @param params array of input parameters
	 * @return
	 */
	private boolean hasSilentArg(String[] params) {

		if(params == null || params.length == 0) {
			return false;
		}

		for (int i = 0; i < params.length; i++) {
			// Each argument must equal "-silent" or "-s" in full, ignoring case: "-SILENT"
			// matches, "-silentMode" does not.
			if("-silent".equalsIgnoreCase(params[i]) || "-s".equalsIgnoreCase(params[i])) //$NON-NLS-1$ //$NON-NLS-2$
				{
					return true;
			}
		}

		return false;
	}

	 public IStatus validateWASUserCredentials(String WASHomeDirectory, String WASUser, String WASPwd )
	    {


	        final String METHOD_NAME = "validateWASUserCredentials"; //$NON-NLS-1$
	        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "entry"); //$NON-NLS-1$

	        // A new WASUserValidator is created per call; the server name is always "server1".
	        WASUserValidator validator = new WASUserValidator();
	        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,"Executing WasUserValidator Class"); //$NON-NLS-1$

	        boolean isValid = validator.validateWASUser(WASHomeDirectory, "server1", WASUser, WASPwd); //$NON-NLS-1$
	        if(!isValid){
	        	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,"WAS user name Invalid."); //$NON-NLS-1$
	                // The WAS user name is bound into the error message.
	                return new Status(
	                                IStatus.ERROR,
	                                PLUGIN_ID,
	                                NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_WRONG_WASCREDENTIAL), new String[] { WASUser })
	                               );

	        }
        	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,"WAS user credentials are valid"); //$NON-NLS-1$
			return Status.OK_STATUS;
	    }

	 public IStatus validateSKLMUserCredentials(String WASHomeDirectory, String WASUser, String SKLMUser,  String WASPwd, String SKLMPwd )
	    {

	        final String METHOD_NAME = "validateSKLMUserCredentials"; //$NON-NLS-1$
	        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "entry"); //$NON-NLS-1$

	        WASUserValidator validator = new WASUserValidator();
	        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,"Executing WasUserValidator Class"); //$NON-NLS-1$

	        // The validator takes the server name first and the home directory second, the reverse
	        // of this method's own order.
	        boolean isValid = validator.validateSKLMUser("server1", WASHomeDirectory,WASUser, SKLMUser, WASPwd, SKLMPwd); //$NON-NLS-1$
	        if(!isValid){

	        	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,"SKLM user name Invalid."); //$NON-NLS-1$
	                // Any false result from the validator becomes this error status.
	                return new Status(
	                                IStatus.ERROR,
	                                PLUGIN_ID,
	                                NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_WRONG_SKLMCREDENTIAL), new String[] { WASUser })
	                               );

	        }
        	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,"SKLM user credentials are valid"); //$NON-NLS-1$
			return Status.OK_STATUS;
	    }

	 /**
	  * Only the first job is examined, because every branch in the loop returns. An uninstall
	  * gives true, a non-silent run gives false, and a silent run gives true only if a connection
	  * opens. No jobs at all gives false. Exceptions from reading the details file propagate to
	  * the caller.
	  */
	 public boolean validateDb2Password(Map prefs) throws Exception {
	        final String METHOD_NAME = "validateDb2Password(Map)"; //$NON-NLS-1$
	        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "entry"); //$NON-NLS-1$
	        IAdaptable adaptable = getAdaptable();

	        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,	"adaptable = " + adaptable); //$NON-NLS-1$

	        IAgentJob[] jobs = adaptable.getAdapter(IAgentJob[].class);
	        for (IAgentJob job : jobs) {
				if (job.isUninstall()) {
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"uninstall job,  returning true"); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"exit"); //$NON-NLS-1$
					return true;
				}
				IProfile associatedProfile = job.getAssociatedProfile();
				logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
						"Checking update job"); //$NON-NLS-1$
				if (this.isSilentMode()) {
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"Checking whether it is silent mode"); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"Executing DB2 password validation"); //$NON-NLS-1$
					DB2QueryHelper dB2QueryHelper = new DB2QueryHelper();
					// Reads the details file from the folder chosen by validateUserData; that
					// folder name stays null if the version branch never ran.
					Properties dB2Properties = getDB2Properties(DB_DETAILS_DIR_PATH_V2);

					// The connection always targets the local host; port, user and database name
					// come from the details file.
					String tklmDb2Host = "localhost"; //$NON-NLS-1$
					String db2InstPath = dB2Properties.getProperty(DB2INSTALLDIR);
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"db2InstPath : " + db2InstPath); //$NON-NLS-1$
					String tklmDb2Port = dB2Properties
							.getProperty("DB2PORTSTART"); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"tklmDb2Port : " + tklmDb2Port); //$NON-NLS-1$
					String tklmDb2User = dB2Properties
							.getProperty("DB2ADMIN"); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"tklmDb2User : " + tklmDb2User); //$NON-NLS-1$
					String tklmDbName = dB2Properties
							.getProperty("DB2DBNAME"); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"tklmDbName : " + tklmDbName); //$NON-NLS-1$
					
					// The password comes from the stored profile data, not from paramMap, and is
					// decrypted before use.
					String dbPW = associatedProfile.getOfferingUserData("user.TKLM_DB_PWD", getOfferingId()); //$NON-NLS-1$
    				String tklmDbPw =EncryptionUtils.decrypt(dbPW);
					
					 Connection tklmDbConnection =null;
					 
				 try {
					// Success means only that getTKLMDB2Connection returned without throwing.
					tklmDbConnection = dB2QueryHelper.getTKLMDB2Connection(
							db2InstPath, tklmDb2Host, tklmDb2Port,	tklmDbName, tklmDb2User, tklmDbPw);
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"DB2 connection successful" + tklmDbConnection); //$NON-NLS-1$
					return true;
				} catch (MalformedURLException e1) {
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"Invalid path of DB2 driver library.", e1); //$NON-NLS-1$
					System.out.println("Invalid path of DB2 driver library."); //$NON-NLS-1$
					return false;
				} catch (SQLException e1) {
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"Unable to connect to DB2.", e1); //$NON-NLS-1$
					System.out.println("Unable to connect to DB2."); //$NON-NLS-1$
					return false;
				} catch (ClassNotFoundException e1) {
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"Unable to load DB2 driver.", e1); //$NON-NLS-1$
					System.out.println("Unable to load DB2 driver."); //$NON-NLS-1$
					return false;
				} catch (FileNotFoundException e1) {
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"Unable to locate DB2 driver library. ", e1); //$NON-NLS-1$
					System.out.println("Unable to locate DB2 driver library. "); //$NON-NLS-1$
					return false;
				}
				} else {
					// Outside silent mode the password is not checked and false is returned, which
					// validateUserData reports as wrong credentials.
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"update job,  returning false"); //$NON-NLS-1$
					logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
							"exit"); //$NON-NLS-1$
					return false;

				}
			}
	        logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "exit"); //$NON-NLS-1$
	        return false;
	    }


    /**
     * Finds and parses the database details file. On Windows the path is SystemDrive, then the
     * folder, then db2srcit.txt, for example "C:/sklm40properties/db2srcit.txt". Elsewhere it
     * tries "/folder", then HOME plus "/folder", then the previous INSTANCEHOME plus the folder,
     * and reads db2unix.srcit there.
     */
    private Properties getDB2Properties(String db2DetailDirectory) throws Exception {
    	
        final String METHOD_NAME = "getDB2Properties(db2DetailDirectory)"; //$NON-NLS-1$
        logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "entry"); //$NON-NLS-1$
        String db2DetailsFile = null;
        logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME,
                "db2DetailsDir :" + db2DetailDirectory); //$NON-NLS-1$
        String db2DetailsDir = db2DetailDirectory;
        String instanceHome = null;
        if (Util.isWindows()) {
                logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "windows o/s"); //$NON-NLS-1$
                String systemDrive = System.getenv("SystemDrive"); //$NON-NLS-1$
                db2DetailsFile = systemDrive + "/" + db2DetailsDir + "/" //$NON-NLS-1$ //$NON-NLS-2$
                                + DB_DETAILS_FILE;
        } else {
                logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "Non-windows o/s"); //$NON-NLS-1$
                // The first non-Windows candidate is the folder directly under the filesystem
                // root.
                db2DetailsDir = "/" + db2DetailsDir; //$NON-NLS-1$
                    // Check whether properties directory exists under
                    // the home directory.
                    if (!new File(db2DetailsDir).isDirectory()) {
                        String userHome = System.getenv("HOME"); //$NON-NLS-1$
                        db2DetailsDir = userHome + db2DetailsDir;
                    }
                    // Check whether properties directory exists under
                    // the instance home of the previous version.
                    if (!new File(db2DetailsDir).isDirectory()) {
                        // The instance-home fallback is used without checking that the folder
                        // exists; a missing file then fails in the read below.
                        instanceHome = (String) getPreviousVersionInfo().get(
                                "INSTANCEHOME"); //$NON-NLS-1$
                        db2DetailsDir = instanceHome + File.separator + db2DetailDirectory;
                    }

                db2DetailsFile = db2DetailsDir + "/" + DB_LINUX_DETAILS_FILE; //$NON-NLS-1$
        }
        logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME,
                "db2DetailsFile : " + db2DetailsFile); //$NON-NLS-1$
        Properties props = new Properties();
        FileInputStream iStream = null;

        try {
                iStream = new FileInputStream(db2DetailsFile);

                StringBuffer sb = new StringBuffer();
                int cr = -1;
                // Each byte read becomes one char, so the text is treated as single-byte content.
                while ((cr = iStream.read()) != -1) {
                    sb.append((char) cr);
                }

                String contents = sb.toString();
                // if the contents start with "export ", every occurrence of it is
                // stripped out (like "sed s/export //") so that the property
                // values do not contain it when loaded.
                if (contents.startsWith(EXPORT)) {
                    while (contents.indexOf(EXPORT) != -1) {
                        contents = contents.replaceFirst(EXPORT, ""); //$NON-NLS-1$
                    }
                }
                // replace Windows '\' with '/'
                contents = contents.replace('\\', '/');
                // getBytes and Properties.load both use a fixed single-byte or platform encoding,
                // so the round trip keeps plain ASCII content intact.
                props.load(new ByteArrayInputStream(contents.getBytes()));
        } catch (Exception e) {
                // Every failure, from a missing file to a parse error, is rethrown as a plain
                // Exception whose message names the file path; the original cause is only logged.
                logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME,"Exception : ", e); //$NON-NLS-1$
                throw new Exception(NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_NO_DB2_DETAILS_FILE),
                                new String[] { db2DetailsFile }));
        } finally {
                if (iStream != null) {
                        // Closing in finally releases the file even when reading fails.
                        iStream.close();
                        iStream = null;
                }
        }

        logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "exit"); //$NON-NLS-1$
        return props;
}

    /**
     * Returns BASE_VERSION from klmPrev.properties, or null when the temp directory or the key is
     * missing. A missing file yields empty properties and so also null, while read errors
     * propagate. The installDir argument is not read.
     */
    private  String getBaseVersion(String installDir) throws Exception {
  		final String METHOD_NAME = "getKLMProperties(" + PRE_SKLM_FILE_NAME + ")"; //$NON-NLS-1$ //$NON-NLS-2$
          logger.log(PLUGIN_ID, CLASS_NAME, METHOD_NAME, "entry"); //$NON-NLS-1$
          String tempDirLoc = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
          Properties props = null;

          logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
         			"tempDirLoc : " + tempDirLoc); //$NON-NLS-1$
          if (tempDirLoc == null) {
              	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
         			"temporary location is null.");//$NON-NLS-1$
     		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
         			"exit"); //$NON-NLS-1$
    		return null;
       }

    File f = new File(tempDirLoc, PRE_SKLM_FILE_NAME);
          props = new Properties();

          // Loads only when the path is a regular file, so a missing file is not an error here.
          if(f.isFile()) {
         		try (FileInputStream in = new FileInputStream(f)) {
         			props.load(in);
         		}
          }

            	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
         		"returning prev version properties."); //$NON-NLS-1$

         	String baseVersion = props.getProperty("BASE_VERSION"); //$NON-NLS-1$
         	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
         		"Base_Version : " + baseVersion); //$NON-NLS-1$

         	// TKLM_VERSION is logged but does not affect the result.
         	String tklmVersion = props.getProperty("TKLM_VERSION"); //$NON-NLS-1$
         	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
         		"Tklm_Version : " + tklmVersion); //$NON-NLS-1$

         	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
         		"exit"); //$NON-NLS-1$

          return baseVersion;
  }

    /**
     * Offering id used for every profile lookup: Linux and AIX have their own ids, and every other
     * system gets the Windows id.
     */
    public String getOfferingId()
    {
        if (Util.isLinux())
        	return "com.ibm.sklm41.linux"; //$NON-NLS-1$
		else if (Util.isAIX())
			return "com.ibm.sklm41.aix"; //$NON-NLS-1$
		else
			return "com.ibm.sklm41.win"; //$NON-NLS-1$
	}

    /**
     * returns previous version information as Properties object
     * @return
     */
    private Properties getPreviousVersionInfo() {
    	 // Returns null when java.io.tmpdir is unset or reading throws, and empty Properties when
    	 // the file does not exist; callers treat both as "no previous install" for the
    	 // TKLM_INSTALLED flag.
    	 final String METHOD_NAME = "getPreviousVersionInfo()"; //$NON-NLS-1$

	   logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "entry"); //$NON-NLS-1$

    	try {
	             String tempDirLoc = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
	             Properties props = null;

	             logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
						"tempDirLoc : " + tempDirLoc); //$NON-NLS-1$
	             if (tempDirLoc == null) {
	                 	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
				"temporary location is null.");//$NON-NLS-1$
			  		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
						"exit"); //$NON-NLS-1$
		return null;
    	}

	    File f = new File(tempDirLoc, PRE_SKLM_FILE_NAME);
	             props = new Properties();

	             if(f.isFile()) {
	            		// try-with-resources closes the stream even when load throws; the
	            		// exception is then caught below.
	            		try (FileInputStream in = new FileInputStream(f)) {
	            			props.load(in);
	            		}
	             }

    	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME,
				"returning prev version properties."); //$NON-NLS-1$

			logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "exit"); //$NON-NLS-1$

    	return props;
    	}
    	 catch (Exception e) {
    		logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "unable to get previous version info.", e); //$NON-NLS-1$
        	logger.log(PLUGIN_ID, getClass().getName(), METHOD_NAME, "exit"); //$NON-NLS-1$
    	}

        return null;
    }



}
