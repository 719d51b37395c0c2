/*
 * Checks WAS and SKLM user credentials by running the server's own bin scripts as child processes
 * and searching their merged output for the message ids held in the constants below. Each validate
 * method rejects empty arguments and runs one command. When that output reports the server as not
 * running, it runs startServer, records a confirmed start in wasStarted, and repeats the check.
 * execCmd is the single path for running a script, and errorMsg collects the failure text that
 * getErrorMessage returns after a false result. stopWASServer reads wasStarted, so it acts only
 * after a validate call on the same instance has started the server.
 */
package com.ibm.sklm.im.cp;

import com.ibm.cic.common.core.model.internal.NLS;
import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * errorMsg and wasStarted are set by one call and read by later ones, so a validate call,
 * getErrorMessage and the matching stopWASServer call must use the same instance.
 */
public class WASUserValidator {
	
	private static SKLMLogger logger = SKLMLogger.getLogger();  //$NON-NLS-1$
	
	private static final String INVALID_CREDS_ID="ADMN0022E";									// Message id for bad credentials
	/**
	 * Searched only in stopServer output, by validateWASAdminUser, as the rejection id;
	 * serverStatus output is checked for INVALID_CREDS_ID instead.
	 */
	private static final String INVALID_CREDS_ID_WASADMIN="ADMU4113E";
	/**
	 * In stopServer output this id counts as accepted credentials: validateWASAdminUser returns
	 * true on it, and stopWASServer keeps retrying while it appears.
	 */
	private static final String VALID_CREDS_ID_WASADMIN="ADMU4000I";
	/**
	 * Checked in serverStatus output by the first two validate methods, and in stopServer output
	 * by validateWASAdminUser and stopWASServer.
	 */
	private static final String WAS_NOT_STARTED_ID="ADMU0509I";									// Server reported as not running
	/**
	 * Looked for only in startServer output; when it is absent, the start is treated as failed and
	 * reported with the credentials message.
	 */
	private static final String WAS_STARTED_ID="ADMU3000I";
	/**
	 * Looked for in serverStatus output, and in stopServer output by validateWASAdminUser; it is
	 * the success condition on every path that does not test VALID_CREDS_ID_WASADMIN.
	 */
	private static final String WAS_OK="ADMU0508I";
	
	/**
	 * Overwritten by execCmd with an exception's message, which may be null, and by the validate
	 * methods with the credentials message bound to the user name. It is never reset, so after a
	 * true result it keeps whatever an earlier call left.
	 */
	private String errorMsg = Messages.WAS_CANNOT_VALIDATE;									// Default message until validation sets a specific one
	/**
	 * Set true only when startServer output held WAS_STARTED_ID, and false when a start attempt
	 * lacked it. Paths that find the server already running leave it unchanged, and stopWASServer
	 * does not clear it.
	 */
	private boolean wasStarted=false;
	
	/**
	 * Opened in append mode by openLog and closed by closeLog.
	 */
	private FileOutputStream fos;
	/**
	 * Passed as the first argument to every logger call in this class.
	 */
	public static final String PLUGIN_ID = "com.ibm.sklm.im.cp";
	
	/**
	 * Validates the was user by running serverStatus command
	 * @param wasHome 	java process wasHome
	 * @param serverName	java process serverType
	 * @param user java process user
	 * @param pwd java process password
	 */
	public boolean validateWASUser(String wasHome, String serverName,String user, String pwd) {
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
			
		// All four arguments must be non-null and non-empty; otherwise false is returned before
		// any script runs, and errorMsg keeps its earlier value.
		if((wasHome==null || wasHome.length()==0)
				|| (serverName==null || serverName.length()==0)
				|| (user==null || user.length()==0)
				|| (pwd==null || pwd.length()==0)){
			
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Checking whether different parameters are null"); //$NON-NLS-1$ //$NON-NLS-2$
			
			return false;
		}
		
		String output="";
		
		// With wasHome /opt/was on a non-Windows host, base is /opt/was/bin/ and statusCmd is
		// /opt/was/bin/serverStatus.sh.
		String ext = (Util.isWindows() ? ".bat" : ".sh" );
		String base = wasHome + File.separator + "bin" + File.separator;  //$NON-NLS-1$			
		String statusCmd = base + "serverStatus"+ext; //$NON-NLS-1$
		
		// Each argument is its own array element, so ProcessBuilder passes a password containing
		// spaces as one argument, with no shell splitting.
		String[] statusCmdWithPwd = new String[]{statusCmd, serverName,"-username", user,"-password",pwd};
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Executing server status.... 1");
		output=execCmd(statusCmdWithPwd);
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Result server status.... 1\n"+ output);
		
		// Tested before the not-running id, so a rejection of the credentials ends the method even
		// if the output also says the server is down.
		if(output.indexOf(INVALID_CREDS_ID)!=-1){
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Invalid Credentials for server"); //$NON-NLS-1$
			errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
			
			return false;
		}
		
		if(output.indexOf(WAS_NOT_STARTED_ID)!=-1){
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Executing server start"); //$NON-NLS-1$
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Executed if server is not already started"); //$NON-NLS-1$
			
			String start = base + "startServer"+ext; //$NON-NLS-1$
			// startServer gets no credentials here; only the status runs carry user and pwd.
			String[] startCmdWithPwd = new String[]{start, serverName};
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Executing start start.... 1");
			output=execCmd(startCmdWithPwd);
			
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Result start start.... 1\n"+output);
			
			
			// Only a confirmed start sets wasStarted; the same status command is then run again
			// against the server that is now running.
			if(output.indexOf(WAS_STARTED_ID)!=-1){
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Server is started");
				wasStarted=true;
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Executing server status.... 2"+wasStarted);
				output=execCmd(statusCmdWithPwd);
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Result server status.... 2\n"+output);
				
				if(output.indexOf(INVALID_CREDS_ID)!=-1){
					logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Invalid Credentials"); //$NON-NLS-1$
					errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
					return false;
				}
				else if(output.indexOf(WAS_OK)!=-1){
					logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Credentials Validated");
					return true;
				}else{
					logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Invalid Credentials"); //$NON-NLS-1$
					errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
					return false;
				}
				
			}else {
				// A start whose output lacks WAS_STARTED_ID is also reported with the credentials
				// message, whatever the real cause.
				wasStarted=false;
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Server is stopped"+wasStarted);
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "Error in WAS Start due to invalid credentials"); //$NON-NLS-1$
				errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			
			
		}else if(output.indexOf(WAS_OK)!=-1){
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "WAS started successfully"); //$NON-NLS-1$	
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
			
			return true;
		}
		
		// Reached when the output has none of the checked ids, for example the empty string
		// execCmd returns after an exception; in that case errorMsg holds that exception's
		// message.
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASUser", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return false;		
	
	}
	
	
	/**
	 * Validate the sklm user by running server status command
	 * @param serverName	java process serverType
	 * @param wasHome 	java process wasHome
	 * @param wasUser	java process user
	 * @param sklmUser java process sklmUser
	 * @param wasPwd java process wasPwd
	 * @param sklmPwd java process sklmPwd
	 * @return boolean
	 */
	public boolean validateSKLMUser(String serverName,String wasHome, String wasUser,String sklmUser, String wasPwd,String sklmPwd) {
		logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "entry");	 //$NON-NLS-1$ //$NON-NLS-2$
		
		// wasUser and wasPwd are not checked here; they are used only by startServer below.
		if((wasHome==null || wasHome.length()==0)
				|| (serverName==null || serverName.length()==0)
				|| (sklmUser==null || sklmUser.length()==0)
				|| (sklmPwd==null || sklmPwd.length()==0)){
			logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Checking whether different parameters are null");	//$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		
		String output="";
		
		String ext = (Util.isWindows() ? ".bat" : ".sh" );
		String base = wasHome + File.separator + "bin" + File.separator;		 //$NON-NLS-1$
		String statusCmd = base + "serverStatus" +ext; //$NON-NLS-1$
		
		// The status check carries the SKLM credentials, so the same flow as validateWASUser tests
		// a different account.
		String[] statusCmdWithPwd = new String[]{statusCmd, serverName,"-username", sklmUser,"-password",sklmPwd};		
		
		logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Executing server status.... 3");
		output=execCmd(statusCmdWithPwd);
		
		logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Result server status.... 3\n"+output);
		
		if(output.indexOf(INVALID_CREDS_ID)!=-1){
			logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Invalid Credentials for SKLM User"); //$NON-NLS-1$
			errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), sklmUser);
			
			return false;
		}
		if(output.indexOf(WAS_NOT_STARTED_ID)!=-1){
			
			logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Executed if server is not already started"); //$NON-NLS-1$
			
			String start = base+"startServer"+ext; //$NON-NLS-1$
			// Starting the server uses the WAS admin credentials, not the SKLM ones. If wasUser or
			// wasPwd is null, ProcessBuilder.start throws NullPointerException, execCmd returns an
			// empty string, and the start-failure branch below runs.
			String[] startCmdWithPwd = new String[]{start, serverName, "-username", wasUser,"-password", wasPwd};
			logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Executing start start.... 2");
			output=execCmd(startCmdWithPwd);
			logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Result server start.... 2\n"+output);
			
			// Same order as validateWASUser: a confirmed start sets wasStarted, then the status
			// command with the SKLM credentials runs again.
			if(output.indexOf(WAS_STARTED_ID)!=-1){
				logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Server is started");
				wasStarted=true;
				logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Executing server status.... 4"+wasStarted);
				output=execCmd(statusCmdWithPwd);
				logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Result server status.... 4\n"+output);
				
				if(output.indexOf(INVALID_CREDS_ID)!=-1){
					logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Invalid Credentials for SKLM User"); //$NON-NLS-1$
					errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), sklmUser);
					return false;
				}
				else if(output.indexOf(WAS_OK)!=-1){
					logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Credentials Validated for Sklm User");
					return true;
				}
				else{
					logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Invalid Credentials for SKLM User"); //$NON-NLS-1$
					errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), sklmUser);
					return false;
				}
							
			}else{
				// A failed start is recorded in errorMsg against sklmUser, even though the start
				// used wasUser.
				wasStarted=false;
				logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Server is stoped"+wasStarted);
				logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Error in WAS Start due to invalid credentials"); //$NON-NLS-1$
				errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), sklmUser);
				logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			
			
		}else if(output.indexOf(WAS_OK)!=-1){
			logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "Valid SKLM Credentials "); //$NON-NLS-1$
			
			return true;
		}
		
		// No known id in the first status output gives false; errorMsg changes only if execCmd
		// failed.
		logger.log(PLUGIN_ID, getClass().getName(), "validateSKLMUser", "exit");	 //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}
	
	/**
	 * Stops the server only when server had started during validation. 
	 */
	public void stopWASServer(String wasHome,String serverName, String user,String pwd) {
		
		logger.log(PLUGIN_ID, getClass().getName(), "stopWASServer", "entry");	//$NON-NLS-1$ //$NON-NLS-2$
		
		// Acts only when a validate call on this instance started the server; otherwise nothing
		// runs and the arguments are ignored.
		if (wasStarted) {		
			String output="";
			String ext = (Util.isWindows() ? ".bat" : ".sh" );
			String base = wasHome + File.separator + "bin" + File.separator;		 	 //$NON-NLS-1$
			String stopCmd = base+"stopServer" +ext; //$NON-NLS-1$
			String[] stopCmdWithPwd=new String[]{stopCmd, serverName,"-username", user,"-password",pwd};
			// stopServer is repeated until its own output reports the server as not running, and
			// given up when a stop did not complete (bad credentials, no script).
			while (output.indexOf(WAS_NOT_STARTED_ID)==-1){
				logger.log(PLUGIN_ID, getClass().getName(), "stopWASServer", "Executing stop till WAS stops");
				output=execCmd(stopCmdWithPwd);
				logger.log(PLUGIN_ID, getClass().getName(), "stopWASServer", "Result stop...\n"+output);
				// The loop continues only while the output holds VALID_CREDS_ID_WASADMIN or
				// WAS_NOT_STARTED_ID. Trace: the first run shows the valid id, so it waits 5000 ms
				// and repeats. The second run shows the not-running id, so it still waits 5000 ms
				// before the loop test ends it. Output with neither id breaks at once.
				if (output.indexOf(VALID_CREDS_ID_WASADMIN)==-1 && output.indexOf(WAS_NOT_STARTED_ID)==-1)
					break;
			
				waitFor(5000);
			}
		}
		logger.log(PLUGIN_ID, getClass().getName(), "stopWASServer", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Any exception from Thread.sleep, such as an interrupt, is ignored, so the pause can end
	 * early and the interrupt is not passed on.
	 */
	private void waitFor(long delay) {
		try {
            Thread.sleep(delay);
        } catch (Exception e) {}
    }
	
	/**
	 * Appends to validation.log under java.io.tmpdir; if opening fails, the stack trace is printed
	 * and fos keeps its earlier value.
	 */
	public void openLog(){
		try {
			fos= new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "validation.log"), true);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Close errors are ignored and fos is not cleared, so a second call closes the same stream
	 * again.
	 */
	public void closeLog(){
		if(fos!=null)
		try {fos.close();
		} catch (IOException e) {}
	}
	
	/**
	 * Execute command and get the output.
	 * @param cmd command and its arguments
	 * @return the combined output, or an empty string on failure
	 */
	private String execCmd(String[] cmd){
		// Every script run in this class goes through here, so its empty-string result on failure
		// is what the validate methods see as output with no known id.
		logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "Executing try block");
			List args = Arrays.asList(cmd); 
			ProcessBuilder pb = new ProcessBuilder(args);
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "Process Builder initialized "+pb);
			// Error output is merged into standard output, so message ids written to either stream
			// are found by one search.
			pb.redirectErrorStream(true); 
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "Process Builder redirected ");
			Process mProcess = pb.start();
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "Process Builder started");
			
			// The reader drains output on its own thread while waitFor blocks, so the child cannot
			// stall on a full output pipe.
			ProcessStreamReader outReader = new ProcessStreamReader(mProcess.getInputStream(), true);
			outReader.start();
			
			mProcess.waitFor(); 
			// let the reader finish collecting the output before it is read
			outReader.join();
			
			// The process has exited and the reader has joined, so closing the stream and calling
			// destroy do not cut off any output.
			mProcess.getInputStream().close();
			mProcess.destroy();
			
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "Process Builder Destroyed");
			mProcess = null;
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
			return(outReader.getStreamContent()); 
		
		} catch (Exception e) {
			// A failure to start or wait for the process overwrites errorMsg with the exception
			// message, which may be null; the empty result matches none of the ids.
			this.errorMsg=e.getMessage();
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "Error message: "+errorMsg); 
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "error in execCmd - returning null. Executing catch block"+e); //$NON-NLS-1$
			e.printStackTrace();
			logger.log(PLUGIN_ID, getClass().getName(), "execCmd", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
			return(""); //$NON-NLS-1$ 
		}

	}
	
	/**
	 * Read after a false result; it holds WAS_CANNOT_VALIDATE until some call sets it.
	 */
	public String getErrorMessage(){
		return errorMsg;
	}
	/**
	 * Validates the WAS admin credentials by running stopServer, starting the
	 * server first when it is reported as not running.
	 */
	public boolean validateWASAdminUser(String wasHome, String serverName,String user, String pwd) {
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
			
		if((wasHome==null || wasHome.length()==0)
				|| (serverName==null || serverName.length()==0)
				|| (user==null || user.length()==0)
				|| (pwd==null || pwd.length()==0)){
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Checking whether different parameters are null"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		
		String output="";
		
		String ext = (Util.isWindows() ? ".bat" : ".sh" );
		String base = wasHome + File.separator + "bin" + File.separator;
		String stop = base+"stopServer" +ext;
		
		// stopServer, not serverStatus, is the credential probe here, and its output is checked
		// for INVALID_CREDS_ID_WASADMIN and VALID_CREDS_ID_WASADMIN.
		String[] stopCmdWithPwd = new String[]{stop, serverName,"-username", user,"-password", pwd};
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Executing server start.... 3");
		output=execCmd(stopCmdWithPwd);
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Result server start.... 3\n"+output);
		
		// stopServer reports invalid or valid credentials directly
		if(output.indexOf(INVALID_CREDS_ID_WASADMIN)!=-1){
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Invalid Credentials"+output);
			errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
			return false;
		}else if(output.indexOf(VALID_CREDS_ID_WASADMIN)!=-1){
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Valid Credentials");
			return true;
		}
		
		// Reached only when the stopServer output held neither credentials id.
		if(output.indexOf(WAS_NOT_STARTED_ID)!=-1){			
			
			String start = base + "startServer"+ext;
			
			// Started without credentials, as in validateWASUser.
			String[] startCmdWithPwd = new String[]{start, serverName};
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Executing start server.... 4");
			output=execCmd(startCmdWithPwd);
			logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Result start server.... 4\n"+output);
			
			if(output.indexOf(WAS_STARTED_ID)!=-1){
				wasStarted=true;
				// After a confirmed start, the stopServer probe is repeated with the same
				// credentials, and only VALID_CREDS_ID_WASADMIN gives true.
				output=execCmd(stopCmdWithPwd);
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Result server status.... 4\n"+output);
				if(output.indexOf(INVALID_CREDS_ID_WASADMIN)!=-1){
					logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Invalid Credentials");
					errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
					return false;
				} else if(output.indexOf(VALID_CREDS_ID_WASADMIN)!=-1){
					logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Valid Credentials");
					logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				} else {
					logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "Invalid Credentials");
					errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
					return false;
				}
				
			}else {logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "WAS not started");
				wasStarted=false;
				
				errorMsg = NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_INVALID_WAS_ADMIN_CREDENTIALS), user);
				logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$		
				return false;
			}
			
			
		}else if(output.indexOf(WAS_OK)!=-1){logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "WAS server is started");
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$		
			return true;
		}
		
		// Output with none of the ids gives false; errorMsg changes only if execCmd failed.
		logger.log(PLUGIN_ID, getClass().getName(), "validateWASAdminUser(String wasHome, String serverName,String user, String pwd)", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return false;		
	}
	
}
