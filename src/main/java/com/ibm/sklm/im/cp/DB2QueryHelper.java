/*
 * Opens a JDBC connection to a DB2 database and reads the keystore location from it, recording
 * each call's outcome for the caller to query afterwards. getTKLMDB2Connection builds the URL and
 * loads the driver before it connects; getKeystorePath then runs one query on that connection.
 * Both methods set the message and status before rethrowing an SQLException, so a caller catches
 * the exception and then reads getErrorMessage or getStatus. main chains the two calls for a
 * standalone run.
 */
package com.ibm.sklm.im.cp;

import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Records the outcome of the last call in status and errorMessage for callers. Status is OK on
 * success, WARNING when the keystore path query fails and ERROR when the connection fails.
 * errorMessage starts as WAS_CANNOT_VALIDATE until a call succeeds.
 */
public class DB2QueryHelper {
	private String errorMessage = Messages.WAS_CANNOT_VALIDATE;
	private int status = IStatus.OK;
	private FileOutputStream fos;
	private static final String CLASS_NAME = "DB2QueryHelper";

	private static SKLMLogger logger = SKLMLogger.getLogger();
	private static String PLUGIN_ID = "com.ibm.sklm.im.cp";

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Only the first column of the first row is read; the caller keeps ownership of conn, and only
	 * the statement is closed here.
	 */
	public String getKeystorePath(Connection conn) throws SQLException {
		logger.log(PLUGIN_ID, CLASS_NAME, "getKeystorePath(Connection conn)", "entry");
		final String KEYSTORE_PATH_SQL = "SELECT KEYSTORELOCATION FROM KMT_KEYSTR";
		String rVal = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			logger.log(PLUGIN_ID, CLASS_NAME, "getKeystorePath(Connection conn)", "calling DB to get keystore path");
			stmt = conn.createStatement();
			rs = stmt.executeQuery(KEYSTORE_PATH_SQL);
			// When the table is empty, next returns false and the getString call then fails with
			// an SQLException, which ends in the WARNING branch below.
			rs.next();
			rVal = rs.getString(1);
			// A null message marks success for callers that check getErrorMessage.
			this.errorMessage = null;
			logger.log(PLUGIN_ID, CLASS_NAME, "getKeystorePath(Connection conn)", "Keystore Path retrieved from DB.");
			this.status = IStatus.OK;
		} catch (SQLException e) {
			logger.log(PLUGIN_ID, CLASS_NAME, "getKeystorePath(Connection conn)", "UNable to get restore path from DB, throwing exception.", e);
			errorMessage = NLS.bind(Messages.WARNING_CANNOT_GET_KEYSTORE_PATH, null);
			this.status = IStatus.WARNING;
			logger.log(PLUGIN_ID, CLASS_NAME, "getKeystorePath(Connection conn)", "exit");
			// The rethrow happens after status is set, and the finally block still closes the
			// statement on this path.
			throw e;
		} finally {
			// closing the statement closes its result set too
			if (stmt != null)
				stmt.close();
		}
		logger.log(PLUGIN_ID, CLASS_NAME, "getKeystorePath(Connection conn)", "returning path : " + rVal);
		logger.log(PLUGIN_ID, CLASS_NAME, "getKeystorePath(Connection conn)", "exit");
		return rVal;
	}

	/**
	 * The caller owns the returned connection and must close it; dbName must not be null because
	 * it is upper-cased.
	 */
	public Connection getTKLMDB2Connection(String db2InstallDir, String dbHost, String dbPortStart, String dbName, String dbUser, String dbPassword)
			throws MalformedURLException, ClassNotFoundException, FileNotFoundException, SQLException {
		logger.log(PLUGIN_ID, CLASS_NAME, "getTKLMDB2Connection(db2InstPath, dbhost, dbport,\tdbName, user, password)", "entry");
		Connection conn = null;

		String jdbcUrl = "jdbc:db2://" + dbHost + ":" + dbPortStart + "/" + dbName.toUpperCase();
		logger.log(PLUGIN_ID, CLASS_NAME, "getTKLMDB2Connection(db2InstPath, dbhost, dbport,\tdbName, user, password)", "jdbcUrl=" + jdbcUrl);

		logger.log(PLUGIN_ID, CLASS_NAME, "getTKLMDB2Connection(db2InstPath, dbhost, dbport,\tdbName, user, password)", "Loading DB2 driver library.");
		// This step sits outside the try, so a missing driver class throws ClassNotFoundException
		// with status and errorMessage left at their previous values.
		Class.forName("com.ibm.db2.jcc.DB2Driver");
		logger.log(PLUGIN_ID, CLASS_NAME, "getTKLMDB2Connection(db2InstPath, dbhost, dbport,\tdbName, user, password)", "DB2 driver class loaded. ");
		try {
			logger.log(PLUGIN_ID, CLASS_NAME, "getTKLMDB2Connection(db2InstPath, dbhost, dbport,\tdbName, user, password)",
					"Connecting to DB2 with user : " + dbUser + " , url : " + jdbcUrl);
			conn = DriverManager.getConnection(jdbcUrl, dbUser, dbPassword);
			logger.log(PLUGIN_ID, CLASS_NAME, "getTKLMDB2Connection(db2InstPath, dbhost, dbport,\tdbName, user, password)", "Connected to DB2.");
			this.errorMessage = null;
			this.status = IStatus.OK;
		} catch (SQLException sqle) {
			logger.log(PLUGIN_ID, CLASS_NAME, "getTKLMDB2Connection(db2InstPath, dbhost, dbport,\tdbName, user, password)",
					"Error Connecting to DB2, Invalid DB2 password may be provided.");
			this.errorMessage = NLS.bind(Messages.ERR_WRONG_DB2CREDENTIAL, null);
			this.status = IStatus.ERROR;
			throw sqle;
		}

		return conn;
	}
	
	/**
	 * Main method to test during standalone class.
	 */
	public static void main(String[] arg) {
		String db2InstallDir = "C:\\Program Files (x86)\\IBM\\DB2SKLMV_25";
		String dbHost = "203.0.113.10";
		String dbPort="50010";
		String dbName = "tklmdb";
		String user = "tklmdb2";
		String pwd = "<password>";
		// The connection values may be given on the command line instead:
		// host port database user password
		if (arg.length == 5) {
			dbHost = arg[0];
			dbPort = arg[1];
			dbName = arg[2];
			user = arg[3];
			pwd = arg[4];
		}
		Connection conn = null;
		
		// One helper serves both calls, so its status afterwards reflects whichever call ran last.
		DB2QueryHelper dh = new DB2QueryHelper();
		try {
			conn = dh.getTKLMDB2Connection(db2InstallDir, dbHost, dbPort, dbName, user, pwd);
			System.out.println("Connected : " + conn);
		} catch (MalformedURLException e) {
			System.out.println("Invalid path of DB2 driver library.");
			e.printStackTrace();
		} catch (SQLException e) {
			System.out.println("Unable to connect to DB2.");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.out.println("Unable to load DB2 driver.");
		} catch (FileNotFoundException e) {
			System.out.println("Unable to locate DB2 driver library. ");
			e.printStackTrace();
		}
		
		String keyStorePath = null;
		try{
			// A failed connection leaves conn null, and the run exits with -1 before the query is
			// tried.
			if(conn != null){
				keyStorePath = dh.getKeystorePath(conn);
				System.out.println("Path = " + keyStorePath);
			}else{
				System.exit(-1);
			}
		}catch(SQLException sqle){
			sqle.printStackTrace();
		}
		
	}

}
