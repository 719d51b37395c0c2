/*
 * Checks whether a DB2 user name and password can log in to the local database, reading the
 * install directory, database name and port from a details file on disk. validateUserDetails runs
 * an external DB2 client (a JDBC test class on Windows, the db2 command line elsewhere) and scans
 * its merged output for SQL error codes. validateUserDetailsForUpdate instead opens a JDBC
 * connection through DB2QueryHelper. Both methods return false rather than throwing and leave a
 * reason in errorMsg for getErrorMessage. Both read their settings through getDB2Properties, which
 * turns the shell-style details file into Properties.
 */
package com.ibm.sklm.im.cp;

import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;

public class DB2UserValidator {
	/**
	 * Outside Windows, this code anywhere in the command output counts as a credentials failure.
	 */
	private static final String INVALID_SECURITY_CODE = "SQL30082N";

	/**
	 * Matched only in double quotes, so a bare 24 elsewhere in the output does not count.
	 */
	private final static String INVALID_CREDS_CODE = "24";

	/**
	 * Only failure paths assign this, so after a successful check it still holds the initial value
	 * or an earlier message.
	 */
	private String errorMsg = Messages.WAS_CANNOT_VALIDATE;

	/**
	 * Matches DB2-style message ids such as SQL30082N or SQL1032N: SQL, one to nine digits, then
	 * N.
	 */
	private Pattern errPattern;

	/**
	 * Used for versions starting with "1."; every other version, including null, uses the V2
	 * directory.
	 */
	private final static String DB_DETAILS_DIR_PATH_V1 = "tklmtemp";
	private final static String DB_DETAILS_DIR_PATH_V2 = "tklmV2properties";
	/**
	 * The Windows details file; the file at 242 is the one read on other systems.
	 */
	private final static String DB_DETAILS_FILE = "db2srcit.txt";
	private final static String DB_LINUX_DETAILS_FILE = "db2unix.srcit";

	/**
	 * Leading shell keyword removed from each line before the text is parsed as properties.
	 */
	private final static String EXPORT = "export ";

	private final static String DB2INSTALLDIR = "DB2INSTALLDIR";
	private final static String DB2DBNAME = "DB2DBNAME";

	private String tklmVersion;
	/**
	 * Set by the temp-file writers; validateUserDetails deletes it and clears the field after its
	 * command runs.
	 */
	private File tmpBatchFile;

	
	private static final String CLASS_NAME = "DB2UserValidator";

	private static SKLMLogger logger = SKLMLogger.getLogger();
	private static String PLUGIN_ID = "com.ibm.sklm.im.cp";
	
	public DB2UserValidator(String tklmVersion) {
		errPattern = Pattern.compile("SQL[0-9]{1,9}N"); //$NON-NLS-1$
		this.tklmVersion = tklmVersion;
	}
	
	/**
	 * A version is treated as 1.x only if it begins with "1.", so "1.0.1" is true, while "2.0", "
	 * 1.0" and blank are false.
	 */
	private boolean isTKLMV1(String tklmVersion) {
		if (tklmVersion == null || tklmVersion.trim().length() == 0)
			return false;
		return tklmVersion.startsWith("1."); //$NON-NLS-1$
	}

	public boolean validateUserDetails(String dbuser, String dbPasswd) {
		logger.log(PLUGIN_ID, CLASS_NAME, "validateUserDetails(dbuser, dbPasswd)", "entry");
		try {
			// Blank credentials are rejected before any file is read, and errorMsg stays
			// unchanged.
			if (dbuser == null || dbuser.trim().length() == 0 || dbPasswd == null || dbPasswd.trim().length() == 0) {
				logger.log(PLUGIN_ID, CLASS_NAME, "validateUserDetails(dbuser, dbPasswd)", "Either the user name/password field is empty");
				return false;
			}
			
			String db2DetailsDir = DB_DETAILS_DIR_PATH_V2;
			if (isTKLMV1(this.tklmVersion)) {
				db2DetailsDir = DB_DETAILS_DIR_PATH_V1;
			}

			// A missing or unreadable details file throws here; the catch at the end turns its
			// message into errorMsg.
			Properties prop = getDB2Properties(db2DetailsDir);
			String db2InstallDir = prop.getProperty(DB2INSTALLDIR);
			if (db2InstallDir == null || db2InstallDir.trim().length() == 0) {
				logger.log(PLUGIN_ID, CLASS_NAME, "validateUserDetails(dbuser, dbPasswd)", "Cannot find the DB2 Installation directory from the properties file");
				return false;
			}

			String db2Name = prop.getProperty(DB2DBNAME);
			if (db2Name == null || db2Name.trim().length() == 0) {
				logger.log(PLUGIN_ID, CLASS_NAME, "validateUserDetails(dbuser, dbPasswd)", "Cannot find the DB2 database name from the properties file");
				return false;
			}

			String execCmdArr[] = null;
			String result;

			if (Util.isWindows()) {
				String portStart = prop.getProperty("DB2PORTSTART");
				execCmdArr = new String[] { db2InstallDir + "/java/jdk/bin/java", "-cp", db2InstallDir + "/java/db2jcc4.jar",
						"com.ibm.db2.jcc.DB2Jcc", "-url", "jdbc:db2://localhost:" + portStart + "/" + db2Name.toUpperCase(),
						"-user", dbuser, "-password", dbPasswd };
				result = execCmd(execCmdArr, Collections.singletonMap("DB2Instance", "tklmdb2"));
			} else {
				// Elsewhere, the db2 command line is run directly; the password is passed as a
				// plain argument in both branches.
				execCmdArr = new String[] { db2InstallDir + "/bin/db2", "connect", "to", db2Name.toUpperCase(), "user", dbuser, "using", dbPasswd }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				result = execCmd(execCmdArr);
			}

			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserDetails(dbuser, dbPasswd)", "command result " + result);
			
			// Removes any temp script left by a writer so that no credentials file outlives the
			// check.
			if (tmpBatchFile != null) {
				tmpBatchFile.delete();
				tmpBatchFile=null;
			}

			if (Util.isWindows()) {
				// Either string in the output is reported with the invalid-credentials message;
				// any other SQLnnnnN code fails with errorMsg left as it was.
				if (result.indexOf("28000") != -1 || result.indexOf("4214") != -1) {
					errorMsg = NLS.bind(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS, dbuser);
					return false;
				} else if (isErrorResult(result))
					return false;
				return true;
			} else {
				if (Util.isWindows())
					return true;
				// The security code, or the quoted reason code, anywhere in the command output.
				if (result.indexOf("\"" + INVALID_CREDS_CODE + "\"") != -1 || result.indexOf(INVALID_SECURITY_CODE) != -1) {
					errorMsg = NLS.bind(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS, dbuser);
					return false;
				} else if (isErrorResult(result))
					return false;
				return true;
			}
		}

		catch (Exception exc) {
			errorMsg = exc.getMessage();
			return false;
		}
	}

	/**
	 * Validate DB2 user details for update.
	 * @param dbuser DB2 user name
	 * @param dbPasswd DB2 password
	 * @param db2DetailsDir directory holding the DB2 details file
	 * @return true if a DB2 connection could be opened with the given credentials
	 */
	public boolean validateUserDetailsForUpdate(String dbuser, String dbPasswd, String db2DetailsDir) {
		// Unlike validateUserDetails, the caller chooses the details directory, and the check is a
		// direct JDBC connect to localhost.
		logger.log(PLUGIN_ID, CLASS_NAME, "validateUserDetailsForUpdate(dbuser, dbPasswd, db2DetailsDir)", "entry");
		DB2QueryHelper dh = new DB2QueryHelper();
		try {
			if (dbuser == null || dbuser.trim().length() == 0 || dbPasswd == null || dbPasswd.trim().length() == 0) {
				logger.log(PLUGIN_ID, CLASS_NAME, "validateUserDetailsForUpdate(dbuser, dbPasswd, db2DetailsDir)", "Either the user name/password field is empty");
				return false;
			}
			
			Properties prop = getDB2Properties(db2DetailsDir);
			String db2InstallDir = prop.getProperty(DB2INSTALLDIR);
			String dbPort = prop.getProperty("DB2PORTSTART");
			String instPath = prop.getProperty("INSTANCEHOME");
			String dbHostName = "localhost";
			String dbName = prop.getProperty(DB2DBNAME);
			String db2Domain = prop.getProperty("DB2.DOMAIN");
			String adminId=prop.getProperty("DB2ADMINID");
			
			// Without a domain only the DB2 admin user is accepted
			if(db2Domain == null || db2Domain.isEmpty()){
				// A missing DB2ADMINID also rejects here, since equals(null) is false.
				if(!dbuser.equals(adminId)){
					errorMsg = NLS.bind(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS, dbuser);
					return false;
				}
			}
			
			// The connection exists only to prove the credentials, so it is closed at once.
			Connection conn = dh.getTKLMDB2Connection(instPath, dbHostName, dbPort, dbName, dbuser, dbPasswd);
			logger.log(PLUGIN_ID, getClass().getName(), "validateUserDetailsForUpdate(dbuser, dbPasswd, db2DetailsDir)" , 
					"DB2 connection successful" + conn);
			conn.close();
			return true;
		} catch (MalformedURLException e) {
			logger.log(PLUGIN_ID, getClass().getName(), "validateUserDetailsForUpdate(dbuser, dbPasswd, db2DetailsDir)", 
					"Invalid path of DB2 driver library.", e);
			this.errorMsg= dh.getErrorMessage();
			System.out.println("Invalid path of DB2 driver library.");
			return false;
		} catch (SQLException e) {
			logger.log(PLUGIN_ID, getClass().getName(), "validateUserDetailsForUpdate(dbuser, dbPasswd, db2DetailsDir)", 
					"Unable to connect to DB2.", e);
			this.errorMsg = dh.getErrorMessage();
			System.out.println("Unable to connect to DB2.");
			return false;
		} catch (ClassNotFoundException e) {
			logger.log(PLUGIN_ID, getClass().getName(), "validateUserDetailsForUpdate(dbuser, dbPasswd, db2DetailsDir)", 
					"Unable to load DB2 driver.", e);
			errorMsg = dh.getErrorMessage();
			System.out.println("Unable to load DB2 driver.");
			return false;
		} catch (FileNotFoundException e) {
			logger.log(PLUGIN_ID, getClass().getName(), "validateUserDetailsForUpdate(dbuser, dbPasswd, db2DetailsDir)", 
					"Unable to locate DB2 driver library. ", e);
			errorMsg = dh.getErrorMessage();
			System.out.println("Unable to locate DB2 driver library. ");
			return false;
		} catch (Exception e) {
			errorMsg = e.getMessage();
			return false;
		}
	}

	/**
	 * Writes a Windows batch file that sets DB2Instance and runs the JDBC test class; failures are
	 * only logged, and tmpBatchFile may already point at the file.
	 */
	private void writeToTempBatchFile(String db2InstallDir, String db2Name, String dbuser, String dbPasswd, String dbPort) {
		logger.log(PLUGIN_ID, CLASS_NAME, "writeToTempBatchFile(db2InstallDir,dbName, dbuser, dbPasswd, dbPort)", "entry");
		try {
			String tmpDir = System.getProperty("java.io.tmpdir");
			if (tmpDir == null) {
				// Fallback used only when the JVM reports no temp directory.
				tmpDir = "C:/";
			}

			tmpBatchFile = new File(tmpDir, "tklmdb2Validate.bat"); //$NON-NLS-1$
			FileOutputStream fos = new FileOutputStream(this.tmpBatchFile);
			String cmdString = "";
			String cmdString1 = "@echo off\nset DB2Instance=tklmdb2\n";
			fos.write(cmdString1.getBytes());

			cmdString = "\"" + db2InstallDir + "/java/jdk/bin/java\"" + " -cp " + "\"" + db2InstallDir + "\"" + "java/db2jcc4.jar"
					+ " com.ibm.db2.jcc.DB2Jcc -url jdbc:db2://localhost:" + dbPort + "/" + db2Name.toUpperCase() + " -user " + dbuser
					+ " -password " + dbPasswd + "\n";

			fos.write(cmdString.getBytes());
			fos.close();
			logger.log(PLUGIN_ID, CLASS_NAME, "writeToTempBatchFile(db2InstallDir,dbName, dbuser, dbPasswd, dbPort)", "exit");
		} catch (Exception e) {
			logger.log(PLUGIN_ID, CLASS_NAME, "writeToTempBatchFile(db2InstallDir,dbName, dbuser, dbPasswd, dbPort)",
					"Exception : Could not write to temp batch file because of " + e.getMessage());
		}
	}

	/**
	 * Writes the same Java test command into a shell script in the temp directory; errors are only
	 * logged.
	 */
	private void writeToTempShFile(String db2InstallDir, String db2Name, String dbuser, String dbPasswd, String dbPort) {
		logger.log(PLUGIN_ID, CLASS_NAME, "writeToTempShFile(db2InstallDir,dbName, dbuser, dbPasswd, dbPort)", "entry");
		try {
			String tmpDir = System.getProperty("java.io.tmpdir");
			if (tmpDir == null) {
				tmpDir = "/";
			}

			tmpBatchFile = new File(tmpDir, "tklmdb2Validate.sh"); //$NON-NLS-1$
			tmpBatchFile.setExecutable(true);
			tmpBatchFile.setReadable(true);
			tmpBatchFile.setWritable(true);
			
			FileOutputStream fos = new FileOutputStream(this.tmpBatchFile);
			String cmdString = "";

			cmdString = "\"" + db2InstallDir + "/java/jdk64/bin/java\"" + " -cp " + "\"" + db2InstallDir + "\"" + "/java/db2jcc4.jar"
					+ " com.ibm.db2.jcc.DB2Jcc -url jdbc:db2://localhost:" + dbPort + "/" + db2Name.toUpperCase() + " -user " + dbuser
					+ " -password " + dbPasswd + "\n";

			fos.write(cmdString.getBytes());
			fos.close();
			// Sets the mode on the script once it has been written; the launched chmod is not
			// waited on.
			Runtime.getRuntime().exec("chmod 777 " + tmpDir + "/tklmdb2Validate.sh");
			
			logger.log(PLUGIN_ID, CLASS_NAME, "writeToTempShFile(db2InstallDir,dbName, dbuser, dbPasswd, dbPort)", "exit");
		} catch (Exception e) {
			logger.log(PLUGIN_ID, CLASS_NAME, "writeToTempShFile(db2InstallDir,dbName, dbuser, dbPasswd, dbPort)", 
					"Exception : Could not write to temp batch file because of ", e);
		}
	}

	/**
	 * True when any part of the text matches, for example "SQL30082N Security processing failed";
	 * text with no such id, such as a plain success line, gives false.
	 */
	private boolean isErrorResult(String str) {
		Matcher mat = errPattern.matcher(str);
		if (mat.find())
			return true;
		return false;
	}

	private String execCmd(String[] cmds) {
		return execCmd(cmds, null);
	}

	/**
	 * Runs the command without a shell and returns everything it printed; any env entries are
	 * added over the inherited environment.
	 */
	private String execCmd(String[] cmds, Map<String, String> env) {
		logger.log(PLUGIN_ID, CLASS_NAME, "execCmd(cmdArr[])", "entry");
		logger.log(PLUGIN_ID, CLASS_NAME, "execCmd(cmdArr[])", "command :" + cmds);
		try {
			List<String> commandLineCmd = Arrays.asList(cmds);
			ProcessBuilder pb = new ProcessBuilder(commandLineCmd);
			if (env != null) {
				pb.environment().putAll(env);
			}
			// Merging stderr into stdout lets one reader collect both, so error codes printed to
			// stderr are still found by the callers' searches.
			pb.redirectErrorStream(true);
			Process p = pb.start();
			// The output is drained by psr while waitFor blocks, so a chatty child cannot stall on
			// a full pipe.
			ProcessStreamReader psr = new ProcessStreamReader(p.getInputStream(), true);
			psr.start();
			p.waitFor();
			// let the reader finish collecting the output before it is read
			psr.join();
			p.getInputStream().close();
			p.destroy();
			p = null;
			logger.log(PLUGIN_ID, CLASS_NAME, "execCmd(cmdArr[])", "command executed.");
			logger.log(PLUGIN_ID, CLASS_NAME, "execCmd(cmdArr[])", "exit");
			return psr.getStreamContent();
		}

		catch (Exception e) {
			// On any failure, the empty result carries no error code, and the reason is kept in
			// errorMsg.
			errorMsg = e.getMessage();
			logger.log(PLUGIN_ID, CLASS_NAME, "execCmd(cmdArr[])", "Exception : ", e);
			return ""; //$NON-NLS-1$
		}
	}

	public String getErrorMessage() {
		return errorMsg;
	}
	
	/**
	 * Builds the path from the OS and the given directory, then parses the file as properties; it
	 * throws one exception naming the path on any read or parse failure.
	 */
	private Properties getDB2Properties(String db2DetailDirectory) throws Exception {
		logger.log(PLUGIN_ID, CLASS_NAME, "getDB2Properties(db2DetailDirectory)", "entry");
		logger.log(PLUGIN_ID, CLASS_NAME, "getDB2Properties(db2DetailDirectory)", "db2DetailsDir :" + db2DetailDirectory);
		
		String db2DetailsFile = null;
		
		if (Util.isWindows()) {
			logger.log(PLUGIN_ID, CLASS_NAME, "getDB2Properties(db2DetailDirectory)", "windows o/s");
			// For example, SystemDrive C: and tklmV2properties give
			// C:/tklmV2properties/db2srcit.txt.
			String rootDir = System.getenv("SystemDrive");
			db2DetailsFile = rootDir + "/" + db2DetailDirectory +  "/" + DB_DETAILS_FILE;
		} else {
			logger.log(PLUGIN_ID, CLASS_NAME, "getDB2Properties(db2DetailDirectory)", "Non-windows o/s");
			String rootDir = "/" + db2DetailDirectory;
			File file = new File(rootDir);
			// Uses /dir when it is a directory and falls back to the home directory otherwise; for
			// example, HOME /home/u gives /home/u/tklmV2properties/db2unix.srcit.
			if (!file.isDirectory()) {
				rootDir = System.getenv("HOME") + rootDir;
			}
			db2DetailsFile = rootDir + "/" + DB_LINUX_DETAILS_FILE;
		}
		logger.log(PLUGIN_ID, CLASS_NAME, "getDB2Properties(db2DetailDirectory)", "db2DetailsFile : " + db2DetailsFile);
		
		Properties prop = new Properties();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(db2DetailsFile);
			int c;
			StringBuffer buf = new StringBuffer();
			// Each byte becomes one char, so the text is read as single-byte characters.
			while ((c = fin.read()) != -1) {
				buf.append((char) c);
			}
			String str = buf.toString();
			// Strip shell 'export' prefixes so the file parses as properties
			if (str.startsWith(EXPORT)) {
				// Runs only when the file begins with the keyword, and then removes every
				// occurrence anywhere in the text; for example, "export DB2DBNAME=tklmdb\nexport
				// DB2PORTSTART=50010" becomes two plain key=value lines.
				while (str.indexOf(EXPORT) != -1) {
					str = str.replaceFirst(EXPORT, ""); //$NON-NLS-1$
				}
			}
			// Backslashes become forward slashes because Properties.load treats a backslash as an
			// escape, which would mangle Windows paths such as C:\DB2.
			str = str.replace('\\', '/');
			prop.load(new ByteArrayInputStream(str.getBytes()));
		} catch (Exception exc) {
			logger.log(PLUGIN_ID, CLASS_NAME, "getDB2Properties(db2DetailDirectory)", "Exception : ", exc);
			Object[] messageArguments = { db2DetailsFile };
			// The original cause is logged, and the thrown message carries only the file path.
			throw new Exception(NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_NO_DB2_DETAILS_FILE), messageArguments));
		} finally {
			if (fin != null) {
				fin.close();
			}
		}

		logger.log(PLUGIN_ID, CLASS_NAME, "getDB2Properties(db2DetailDirectory)", "exit");
		return prop;
	}

}
