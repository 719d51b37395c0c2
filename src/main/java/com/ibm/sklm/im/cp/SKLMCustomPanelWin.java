/*
 * Builds an SWT installer page that gathers WebSphere admin and server admin credentials and ports
 * for a Windows offering. If a properties file in the system temp directory reports a previous
 * TKLM install, it also builds a migration section with TIP, DB2 and, when needed, keystore
 * credentials. create() builds the widgets first and then attaches modify listeners, so it must
 * run before validate(), which reads those widgets. Each edit calls validate(), which packs the
 * fields into a map of "user.*" keys, asks the agent to check it, and then either completes the
 * page and writes the profile data or shows an error. In migration mode, editing a credential
 * clears usersValidated, so the page stays incomplete until the Validate button runs
 * validateUserCredentials() and it passes. The install flags, version and TIP home read from the
 * properties file are shared by the builder, listener and profile methods.
 */
package com.ibm.sklm.im.cp;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.internal.NLS;
import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The SKLMCustomPanelWin provides the graphic interface for providing profile and user data
 * for the SKLM server.
 */
@SuppressWarnings("restriction")
public class SKLMCustomPanelWin implements ICustomPanel
{

	/**
	 * Callback into the owning panel, used to set the error message and page-complete state, to
	 * look up the offering and agent, and to reach the profile being filled.
	 */
	protected SKLMCustomPanel cPanel;
	protected Composite parent;
	protected FormToolkit toolkit;

	protected Text txtWASHome;
	protected Button btnBrowse;

	protected Text txtWASUser;
	protected Text txtWASPassword;
	protected Text txtWASConfPwd;

	protected Text txtSKLMPort;
	protected Text txtSKLM_NS_Port;

	protected Text txtWASPort;
	protected Text txtSKLMUser;
	protected Text txtSKLMPassword;
	protected Text txtSKLMConfPwd;
	
	protected Group grpWASAdmin;
	protected Group grpSKLMAdmin;
	
    private Group grpTIPAdmin;
    private Text txtTIPUser;
    private Text txtTIPPassword;
    
    private Group grpTKLMAdmin;
    private Text txtTKLMUser;
    private Text txtTKLMPassword;
    
    private Text txtTKLMPort;
    private Text txtMigSKLMNSPort;
    private Text txtMigWASPort;
    
    /**
     * Read from the TKLM_INSTALLED property in createCredentialFields and read again by
     * populateFieldDetailsToMap and populateProfile each time they run; it decides whether the
     * migration widgets exist.
     */
    private boolean isTKLMInstalled;
	/**
	 * True when the previous version compares at or above 2.5 in isSKLMVersion; it selects the
	 * default migration user name and whether the keystore password field is built and checked.
	 */
	private boolean isSKLMInstalled;
	/**
	 * Previous version string from TKLM_VERSION, replaced by "" when absent and written to the
	 * profile as user.TKLM_VERSION.
	 */
	private String tklmVersion;
	/**
	 * TIP home from TKLM_TIP_HOME, replaced by "" when absent; populateProfile formats it with
	 * Util.formatPath before storing it.
	 */
	private String tipHome;
	
	/**
	 * Built only by createPreviousVersionFields, so it stays null unless a previous TKLM install
	 * was detected.
	 */
	private Button btnValidate;
	private Text txtDB2Pwd;
	
	/**
	 * File name looked up directly under java.io.tmpdir by getPreviousVersionInfo.
	 */
	private static final String PRE_SKLM_FILE_NAME = "klmPrev.properties";
	/**
	 * Key under which validate() stores its latest field map on the Validate button with setData,
	 * so the button handler can write that map to the profile after a successful check.
	 */
	private static final String DETAILS_MAP = "DETAILS_MAP";
	/**
	 * Property key holding the previous DB2 admin user name; it is shown in the DB2 password label
	 * and used for the DB2 connection.
	 */
	private static final String  DB2ADMIN = "DB2ADMIN";
    /**
     * One validator is shared by both WAS user checks; its getErrorMessage() is read straight
     * after a failed validateWASUser call.
     */
    private WASUserValidator wasUserValidator = new WASUserValidator();
    
    /**
     * Starts true, so pages without a previous install complete as soon as the agent accepts the
     * data; only the migration listener in create() sets it to false.
     */
    protected boolean usersValidated = true; // Controls the State of the Validate Button
    
    private Text txtKSPwd;
    /**
     * Last text field the user edited; the Validate handler gives it focus back before running the
     * checks.
     */
    private Text txtLastFocus;
    
    private static SKLMLogger logger = SKLMLogger.getLogger();

	private static String PLUGIN_ID = "com.ibm.sklm.im.cp";

	
	/**
	 * Constructor for SKLMCustomPanelWin
	 * @param cPanel the Custom Panel object for callback use
	 * @param parent the Composite object the fields are created in
	 * @param toolkit the FormToolkit object used to create the widgets
	 */
	public SKLMCustomPanelWin(SKLMCustomPanel cPanel, Composite parent, FormToolkit toolkit) 
	{
		// Only references are stored here; no widgets exist until create() is called.
		this.cPanel = cPanel;
		this.parent = parent;
		this.toolkit = toolkit;
		
	}
	
	/**
	 * The graphic interface for this panel is defined in this method.  It uses the standard SWT
	 * library and API to define the interface.
	 */
	public void create()
	{
		logger.log(PLUGIN_ID, getClass().getName(), "create()", "entry");
		
		// This has to run before the listeners are added: it builds every text field and sets
		// isTKLMInstalled, which decides whether the migration fields below exist.
		createCredentialFields();
			
		// Shared listener: records which field changed and runs full validation on every
		// keystroke, without touching usersValidated.
		ModifyListener mListener = new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) 
			{
				txtLastFocus = (Text)e.widget;
				validate();
			}
		};
		
		// txtSKLMUser gets no listener because createSKLMCredentialFields disables it and fixes
		// its value.
		txtWASUser.addModifyListener(mListener);
		txtWASPassword.addModifyListener(mListener);
		txtWASConfPwd.addModifyListener(mListener);
		txtSKLMPassword.addModifyListener(mListener);
		txtSKLMConfPwd.addModifyListener(mListener);
		txtSKLMPort.addModifyListener(mListener);
		txtWASPort.addModifyListener(mListener);
		txtSKLM_NS_Port.addModifyListener(mListener);
		
		// The migration widgets are created only when a previous install was found, so their
		// listeners can be attached only in this branch.
		if(isTKLMInstalled) {
            ModifyListener tklmmListener = new ModifyListener() {
                public void modifyText(ModifyEvent event) {
                    // Any edit to a migration credential clears usersValidated, so validate()
                    // withholds page completion until the Validate button succeeds again. The port
                    // fields use mListener and do not clear it.
                    usersValidated = false;
                    txtLastFocus = (Text)event.widget;
                    validate();
                }
            };
            txtTIPUser.addModifyListener(tklmmListener);
            txtTIPPassword.addModifyListener(tklmmListener);
            txtTKLMUser.addModifyListener(tklmmListener);
            txtTKLMPassword.addModifyListener(tklmmListener);
            txtDB2Pwd.addModifyListener(tklmmListener);
            // txtKSPwd is built only when the previous version is below SKLM level, so it is left
            // out otherwise.
            if(!isSKLMInstalled){
            	txtKSPwd.addModifyListener(tklmmListener);    
            }
            // Migration port fields use the plain listener, so changing a port revalidates the
            // data without requiring the Validate button again.
            txtTKLMPort.addModifyListener(mListener);
            txtMigSKLMNSPort.addModifyListener(mListener);
            txtMigWASPort.addModifyListener(mListener);
            
        }
		
		logger.log(PLUGIN_ID, getClass().getName(), "create()", "exit");
		
	}

	/**
	 * Validate the WAS target home path.
	 * 
	 * @param wasPath
	 * @return true if the wsadmin and startServer scripts are found under the path
	 */
	protected boolean isValidWASPath(String wasPath)
	{
		logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "entry");
		
		//to check if the specified directory is a valid WAS directory
		if(Util.isWindows())
		{
			logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "windows o/s");
			
			File fWsadmin = new File(wasPath + "/bin/wsadmin.bat");
			File fStartServer = new File(wasPath + "/bin/startServer.bat");
			if(fWsadmin.isFile() && fStartServer.isFile())
			{
				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "valid WAS path");
				
				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "exit");
				
				return true;
			}
			else 
			{
				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "wsadmin.bat file not found, wrong WAS path");

				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "exit");
				
				return false;
			}
		}
		else
		{	
			logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "non-windows o/s");

			File fWsadmin = new File(wasPath + "/bin/wsadmin.sh");
			File fStartServer = new File(wasPath + "/bin/startServer.sh");
			if(fWsadmin.isFile() && fStartServer.isFile())
			{
				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "valid WAS path");
				
				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "exit");
				
				return true;
			}
			else 
			{
				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "wsadmin.sh file not found, wrong WAS path");

				logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "exit");
				
				return false;
			}
		}
	}
	
	/**
	 * Compares the given version against a ProductVersion for "2.5" and returns false only when
	 * 2.5 compares greater, so a version equal to 2.5 returns true.
	 */
	protected boolean isSKLMVersion(String version){
		
		logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "entry");
		
		ProductVersion  productVersion = null, prevVersion = null;
		logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "varsion : "+version);
		
		productVersion = new ProductVersion("2.5");
		prevVersion = new ProductVersion(version);
		
		if(productVersion.compareTo(prevVersion) > 0) {
			logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "Its not SKLM : "+version);
			logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "exit");
			return false;
		}
		
		logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "Its SKLM : "+version);
		
		logger.log(PLUGIN_ID, getClass().getName(), "isValidWASPath(String wasPath)", "exit");
		
		return true;
	}

	protected void createCredentialFields()
	{
		// All credential groups share this container, which has two equal-width columns so the
		// groups sit side by side.
		Composite composite = toolkit.createComposite(parent);
		
		GridLayout gridLayout = new GridLayout(2, true /* makeColumnSameWidth */);
		gridLayout.marginWidth = 0;
		
		composite.setLayout(gridLayout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		
		gd.grabExcessHorizontalSpace = true;
		// Asks the container to fill three columns of the parent's grid and to take the spare
		// horizontal space.
		gd.horizontalSpan = 3;
		
		composite.setLayoutData(gd);
		
		createWASCredentialFields(composite);
		createSKLMCredentialFields(composite);
		
		// A null result means the temp directory was unknown or reading failed; an empty result
		// means the file was absent. Both cases skip the migration section.
		Properties prevVerProperty = getPreviousVersionInfo();
		
		if(prevVerProperty != null && !prevVerProperty.isEmpty()) {
			
			// Boolean.parseBoolean returns false for null and for any value other than "true" in
			// any case, so a missing key means no previous install.
			isTKLMInstalled = Boolean.parseBoolean(prevVerProperty.getProperty("TKLM_INSTALLED"));
			
			if(isTKLMInstalled) {
				
				tklmVersion = prevVerProperty.getProperty("TKLM_VERSION");
				// isSKLMInstalled must be set before createPreviousVersionFields, because both the
				// TIP and TKLM builders branch on it.
				isSKLMInstalled = isSKLMVersion(tklmVersion);
				
				// Blank strings replace missing values so populateProfile never stores a null
				// version or TIP home.
				if(tklmVersion == null) {
					tklmVersion = "";
				}
	            tipHome = prevVerProperty.getProperty("TKLM_TIP_HOME");
	            if(tipHome == null) {
	            	tipHome = "";
	            }
	            
	            // Only reached when TKLM_INSTALLED is true; this adds the migration groups and the
	            // Validate button below the default groups.
	            createPreviousVersionFields(composite,prevVerProperty);
			}
			
		}
	}
	
	protected void createPreviousVersionFields(Composite composite, final Properties prevVerProperty) {
		Label lblPreviousVersion = toolkit.createLabel(composite, NLS.bind(FixMessageFormat.fixPattern(Messages.LBL_PREV_VER_FOUND), new String[]{prevVerProperty.getProperty("TKLM_VERSION")}), SWT.WRAP);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		// With a width hint the wrapping label breaks at about 650 pixels instead of widening the
		// page to fit the whole message.
		gd.widthHint = 650;
		lblPreviousVersion.setLayoutData(gd);
		
		//To create TIP and WAS WSAdmin credentials fields
		createTIPCredentialFields(composite,prevVerProperty);
		//To create SKLM web application credentials fields
		createTKLMCredentialFields(composite, prevVerProperty);
		
		//---------------------------------------------------------
		//to create the validate button
		
		btnValidate = toolkit.createButton(composite, Messages.BTN_VALIDATE_CREDENTIALS, SWT.PUSH | SWT.FLAT);
		// It stays disabled until validate() finds agent-valid data while usersValidated is false.
		btnValidate.setEnabled(false);
		
		btnValidate.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disabled for the duration of the check, which runs synchronously on the UI
				// thread. After a pass it stays disabled, because validate() re-enables it only
				// while usersValidated is false.
				btnValidate.setEnabled(false);
	               // Set the last control with the focus
	            if(txtLastFocus!=null) {
	                // Returns focus to the field last edited, since clicking the button took focus
	                // away from it.
	                txtLastFocus.setFocus(); 
	            }
	            // Set the Shell cursor to an hour glass
	            Cursor oldCursor = btnValidate.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
	            btnValidate.getShell().setCursor(btnValidate.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				// Blocks the UI thread while the WAS checks, the DB2 connection and the keystore
				// load run.
				IStatus status = validateUserCredentials(prevVerProperty);
				// Reset the cursor
				btnValidate.getShell().setCursor(oldCursor);
				    // IStatus.isOK() is false for WARNING as well as ERROR, so a keystore password
				    // that could not be checked also leaves the page incomplete and shows the
				    // warning text.
				    if(status.isOK()){
				    		usersValidated = true;
				    		
				            cPanel.setErrorMessage(null);
				            
				            cPanel.setPageComplete(true);
				            
				            IProfile profile = cPanel.getProfile();
				            // This is the map saved by the last validate() call in the unvalidated
				            // branch; if no such call stored one, the profile is not written here.
				            Map detailsMap = (Map) btnValidate.getData(DETAILS_MAP);
				            if(detailsMap!=null) {
				            	populateProfile(profile, detailsMap);
				            }
				        
				    }
				    else {
				    	cPanel.setErrorMessage(status.getMessage());
				    	cPanel.setPageComplete(false);
				    }

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Pressing Enter on the button runs the same check as a click.
				widgetSelected(e);
			}
			
		});
		
		// In migration mode the default WAS and server groups are hidden and disabled. Their
		// listeners are not attached yet at this point, so filling the placeholder text does not
		// trigger validate().
		setSKLMWASFieldsEnabled(false);
			
	}
	
	/**
	 * Runs its checks in a fixed order and returns the first failure: TIP/WAS admin login,
	 * application admin login, DB2 connection, then the keystore password for pre-SKLM versions.
	 * OK_STATUS is returned only if every check that applies passes.
	 */
	protected IStatus validateUserCredentials(Properties prevVerProperty) {
		logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "entry");
		
		// The previous TIP home serves as the WAS home for both user checks, each against the
		// fixed "server1" profile.
		String wasTargetHomePath = prevVerProperty.getProperty("TKLM_TIP_HOME");
		String wasUserName = txtTIPUser.getText();
		String defaultProfile = "server1";
        String wasAdminPwd = txtTIPPassword.getText();

        logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "validating WAS/TIP User credentials : "+wasUserName);
        
        if(!wasUserValidator.validateWASUser(wasTargetHomePath, defaultProfile, wasUserName, wasAdminPwd)) {
            logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "WAS/TIP user credentials Invalid");

        	logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "exit");

            return new Status(IStatus.ERROR, "com.ibm.sklm.im.cp", wasUserValidator.getErrorMessage());
        }
        logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "WAS/TIP user credentials are valid, validating WAS user name.");
        
        // The same validator and WAS home are reused for the application admin user typed in the
        // TKLM group.
        wasUserName = txtTKLMUser.getText();
        wasAdminPwd = txtTKLMPassword.getText();
        if(!wasUserValidator.validateWASUser(wasTargetHomePath, defaultProfile, wasUserName, wasAdminPwd)) {
        	logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "WAS user name Invalid.");
        	
            return new Status(IStatus.ERROR, "com.ibm.sklm.im.cp", wasUserValidator.getErrorMessage());
        }
        
        DB2QueryHelper dbUtility = new DB2QueryHelper();
        // The DB2 connection always targets localhost; the install directory, port, admin user and
        // database name come from the previous-version properties, and only the password is typed.
        String host = "localhost";
        String db2InstPath = prevVerProperty.getProperty("DB2INSTALLDIR");
		logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "db2InstPath : "+db2InstPath);
        String tklmDb2Port = prevVerProperty.getProperty("DB2PORTSTART");
		logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "tklmDb2Port : "+tklmDb2Port);

		String tklmDb2User = prevVerProperty.getProperty(DB2ADMIN);
		logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "tklmDb2User : "+tklmDb2User);

		String tklmDbName = prevVerProperty.getProperty("DB2DBNAME");
		logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "tklmDbName : "+tklmDbName);

        String tklmDb2Password = txtDB2Pwd.getText();
        Connection connection = null;
        
        // When MM_ROLE is present and is neither LOCAL nor PRIMARY (ignoring case), no connection
        // is opened and connection stays null. A missing MM_ROLE still triggers the DB2 check.
        String currentRole = prevVerProperty.getProperty("MM_ROLE");
        try{
           if (currentRole != null && (!currentRole.equalsIgnoreCase("LOCAL") && !currentRole.equalsIgnoreCase("PRIMARY"))){
        	   logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Skipping validating DB credentials");
           } else {
        	   logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Validating DB credentials");
        	   
        	   connection = dbUtility.getTKLMDB2Connection(db2InstPath, host, tklmDb2Port, tklmDbName, tklmDb2User, tklmDb2Password); 
           }
        }  catch(MalformedURLException ex) {
        	logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Invalid path of DB2 driver library.",ex);
            System.out.println("Invalid path of DB2 driver library.");
            return new Status(dbUtility.getStatus(), "com.ibm.sklm.im.cp", dbUtility.getErrorMessage());
        } catch(SQLException ex) {
        	logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Unable to connect to DB2.",ex);
            System.out.println("Unable to connect to DB2.");
            return new Status(dbUtility.getStatus(), "com.ibm.sklm.im.cp", dbUtility.getErrorMessage());
        } catch(ClassNotFoundException ex) {
        	logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Unable to load DB2 driver.",ex);
            System.out.println("Unable to load DB2 driver.");
            return new Status(dbUtility.getStatus(), "com.ibm.sklm.im.cp", dbUtility.getErrorMessage());
        } catch(FileNotFoundException ex){
        	logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Unable to locate DB2 driver library. ",ex);
        	System.out.println("Unable to locate DB2 driver library. ");
        	return new Status(dbUtility.getStatus(), "com.ibm.sklm.im.cp", dbUtility.getErrorMessage());
        }
        
		// The keystore check applies only to a previous TKLM install below SKLM level, which is
		// also the only case in which txtKSPwd exists.
		if (isTKLMInstalled && !isSKLMInstalled) {
			// We have a previous TKLM version
			// Validate the keystorepassword
			
			if(connection == null) {
				return new Status(IStatus.WARNING, "com.ibm.sklm.im.cp",
						NLS.bind(Messages.WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL));
			}
			
			KeyStoreValidator validator = new KeyStoreValidator(); 
			logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "validating keystore password.");
			
			try{
				String keyStorePassword = txtKSPwd.getText();
				logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "getting keystore path from database.");
				
				// The keystore location comes from the previous install's database, not from the
				// user.
				String keyStorePath = dbUtility.getKeystorePath(connection);
				logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "keystore path : "+keyStorePath);
				
	    		logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "loading keystore");
	    		
				boolean isValidKeyStorePassword = validator.validateKeystorePassword(keyStorePath, keyStorePassword);	
				logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "loading keystore : "+isValidKeyStorePassword);
				
				if(!isValidKeyStorePassword){
					logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Error loading keystore, wrong password may be provided.");
					
					// A wrong password returns the validator's own status code and message.
					return new Status(validator.getStatus(), "com.ibm.sklm.im.cp", validator.getErrorMessage());
	        }
	    	} catch (SQLException ex){
	    		logger.log(PLUGIN_ID, getClass().getName(), "validateUserCredentials(prevVerProperty)", "Unable to validate keystore password, as Keystore path cannot be retrieved.");
	    		
	    		return new Status(IStatus.WARNING, "com.ibm.sklm.im.cp",
					NLS.bind(Messages.WARNING_CANNOT_VALIDATE_KEYSTORE_CREDENTIAL));
	    	} finally {
	    		// Runs on every exit from the keystore block, including the early failure return.
	    		closeConnection(connection);
	    	}
	    }
        
        // Reached when the keystore branch is skipped, or after it passes with the connection
        // already closed; under JDBC, closing a closed Connection has no effect.
        closeConnection(connection);
        return Status.OK_STATUS;
	}

	/**
	 * Accepts null and ignores any SQLException from close(), so callers can call it on every
	 * path.
	 */
	private void closeConnection(Connection connection) {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException ex) {}
	}
	
	/**
	 * Enables/Disables profile credentials fields
	 * 
	 * @param flag
	 *        true to enable else disables
	 */
	private void setSKLMWASFieldsEnabled(boolean flag){
		//--- Code to reset the user entered values
		if(!flag){
			// When disabling, both password pairs get identical placeholder text. In migration
			// mode populateFieldDetailsToMap overwrites these map entries with the migration
			// fields anyway.
			txtWASPassword.setText("wasadmin");
			txtWASConfPwd.setText("wasadmin");
			txtSKLMPassword.setText("wasadmin");
			txtSKLMConfPwd.setText("wasadmin");
	    }
	    txtWASUser.setEnabled(flag);
	    txtWASPassword.setEnabled(flag);
	    txtWASConfPwd.setEnabled(flag);
	    txtSKLMPassword.setEnabled(flag);
	    txtSKLMConfPwd.setEnabled(flag);
	    txtSKLMPort.setEnabled(flag);
	    txtSKLM_NS_Port.setEnabled(flag);
	    txtWASPort.setEnabled(flag);
	    
	    ((GridData)grpWASAdmin.getLayoutData()).exclude = !flag;
	    ((GridData)grpSKLMAdmin.getLayoutData()).exclude = !flag;	    
	}	

	/**
	 * Reads the file again on every call; validate() reaches it twice per keystroke, through
	 * populateFieldDetailsToMap and populateProfile.
	 */
	private Properties getPreviousVersionInfo()
	{
		logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "entry");
		
		try
		{
			
			//to get the temporary folder location
			
			String tempDirLoc = System.getProperty("java.io.tmpdir");
			
			logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "tempDirLoc : "+tempDirLoc);

			// A null temp location returns null, which callers treat as if no previous install
			// information exists.
			if(tempDirLoc == null){
				logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "temporary location is null.");
				
				logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "exit");
				
				return null;
			}
			
			File tklmPreferencesFile = new File(tempDirLoc, PRE_SKLM_FILE_NAME);
			
			Properties props = new Properties();
			
			//to load the previous version of content
			
			if(tklmPreferencesFile.isFile())
			{
				// try-with-resources closes the stream even when load() throws.
				try (FileInputStream in = new FileInputStream(tklmPreferencesFile)) {
					props.load(in);
				}
			}
			logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "returning prev version properties.");
			logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "exit");

			return props;
		}
		catch(Exception ex)
		{	
			logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "unable to get previous version info.",ex);
			
			ex.printStackTrace();
			
			logger.log(PLUGIN_ID, getClass().getName(), "getPreviousVersionInfo()", "exit");
			
			return null;
		}	
	}
	
	/**
	 * The group uses two columns, so each label/text pair fills one row.
	 */
	private void createWASCredentialFields(Composite composite) {
		Label lblMsg;
		GridData data;
		
		//to show create WAS/TIP User credentials
		
		grpWASAdmin = new Group(composite, SWT.NONE);
		
		grpWASAdmin.setLayout(new GridLayout(2, false /* equalWidth */));
		data = new GridData(GridData.FILL_HORIZONTAL);
		
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = SWT.TOP;
		grpWASAdmin.setLayoutData(data);
		
		grpWASAdmin.setText(Messages.LBL_WAS_ADMIN_GRP);
		
		
		
		//to show labels and text boxes for capturing credentials
		lblMsg = toolkit.createLabel(grpWASAdmin, Messages.LBL_USER);
		txtWASUser = toolkit.createText(grpWASAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtWASUser.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		// The admin user field starts with "wasadmin"; the password fields start empty.
		txtWASUser.setText("wasadmin");
		
		lblMsg = toolkit.createLabel(grpWASAdmin, Messages.LBL_PASSWORD);
		txtWASPassword = toolkit.createText(grpWASAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		txtWASPassword.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		lblMsg = toolkit.createLabel(grpWASAdmin, Messages.LBL_CONFIRM_PASSWORD);
		txtWASConfPwd = toolkit.createText(grpWASAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		txtWASConfPwd.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		lblMsg = toolkit.createLabel(grpWASAdmin, Messages.LBL_WAS_ADMIN_PORT);
		txtWASPort = toolkit.createText(grpWASAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtWASPort.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		// The admin port starts at the secure admin port constant, converted to text.
		txtWASPort.setText("" + SKLMConstants.WAS_ADMIN_SECURE_PORT);
		
		// A blank label spans both columns with a 5-pixel top indent as spacing beneath the port
		// row.
		lblMsg = toolkit.createLabel(grpWASAdmin, "");
		data = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
		data.verticalIndent = 5;
		lblMsg.setLayoutData(data);
	}
	
	/**
	 * Builds the migration WAS/TIP group: admin user and password, the DB2 password, an optional
	 * keystore password and the new WAS port.
	 */
	protected void createTIPCredentialFields(Composite composite, Properties prevVerProperty) {
		Label lblMsg;
		GridData data;
		
		//to show create WAS/TIP User credentials
		
		grpTIPAdmin = new Group(composite, SWT.NONE);
		
		grpTIPAdmin.setLayout(new GridLayout(2, false /* equalWidth */));
		data = new GridData(GridData.FILL_HORIZONTAL);
		
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = SWT.TOP;
		grpTIPAdmin.setLayoutData(data);
		
		grpTIPAdmin.setText(Messages.LBL_WAS_ADMIN_GRP);
		
		
		//to show labels and text boxes for capturing credentials
		lblMsg = toolkit.createLabel(grpTIPAdmin, Messages.LBL_USER);
		txtTIPUser = toolkit.createText(grpTIPAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtTIPUser.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		lblMsg = toolkit.createLabel(grpTIPAdmin, Messages.LBL_PASSWORD);
		txtTIPPassword = toolkit.createText(grpTIPAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		txtTIPPassword.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		// The previous DB2 admin user name is inserted into the password label so the user knows
		// which account's password is being asked for.
		String tklmDb2Admin = prevVerProperty.getProperty(DB2ADMIN);
		
		lblMsg = toolkit.createLabel(grpTIPAdmin, NLS.bind(FixMessageFormat.fixPattern(Messages.PWD_FOR_DB2), tklmDb2Admin));
		txtDB2Pwd = toolkit.createText(grpTIPAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		txtDB2Pwd.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		// The keystore password field is only needed when a previous TKLM (not SKLM) version is installed
		if (isTKLMInstalled && !isSKLMInstalled){
			lblMsg = toolkit.createLabel(grpTIPAdmin, Messages.KEYSTORE_PWD);
			txtKSPwd = toolkit.createText(grpTIPAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
			txtKSPwd.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));	
		}
		
		lblMsg = toolkit.createLabel(grpTIPAdmin, Messages.LBL_NEW_PORT_FOR_WAS);
		txtMigWASPort = toolkit.createText(grpTIPAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtMigWASPort.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		txtMigWASPort.setText("" + SKLMConstants.WAS_ADMIN_SECURE_PORT);
		// When the previous version is at SKLM level, a single blank label is added to the grid
		// after the port row.
		if(isSKLMInstalled) {
			lblMsg = toolkit.createLabel(grpTIPAdmin, " ");
		}
		
	}
	
	/**
	 * Creates profile desired credentials for capturing
	 * 
	 * @param composite
	 */
	protected void createSKLMCredentialFields(Composite composite)
	{	
		// The user name is fixed; password, confirmation and two ports are editable, and the ports
		// start from constant defaults.
		Label lblMsg;
		GridData data;		
		
		//to show create SKLM credentials
		grpSKLMAdmin = new Group(composite, SWT.NONE);
		
		grpSKLMAdmin.setLayout(new GridLayout(2, false /* equalWidth */));
		
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = SWT.TOP;
		
		grpSKLMAdmin.setLayoutData(data);		
		grpSKLMAdmin.setText(Messages.LBL_SKLM_ADMIN_GRP);		
		
		lblMsg = toolkit.createLabel(grpSKLMAdmin, Messages.LBL_USER);
		txtSKLMUser = toolkit.createText(grpSKLMAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtSKLMUser.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		// Disabled and preset to "SKLMAdmin", so this value reaches the map unchanged unless
		// migration mode overwrites it.
		txtSKLMUser.setEnabled(false);
		txtSKLMUser.setText("SKLMAdmin");
		
		lblMsg = toolkit.createLabel(grpSKLMAdmin, Messages.LBL_PASSWORD);
		txtSKLMPassword = toolkit.createText(grpSKLMAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		txtSKLMPassword.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		lblMsg = toolkit.createLabel(grpSKLMAdmin, Messages.LBL_CONFIRM_PASSWORD);
		txtSKLMConfPwd = toolkit.createText(grpSKLMAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		txtSKLMConfPwd.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		lblMsg = toolkit.createLabel(grpSKLMAdmin, Messages.LBL_PROFILE_PORT);
		txtSKLMPort = toolkit.createText(grpSKLMAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtSKLMPort.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		txtSKLMPort.setText("" + SKLMConstants.DEFAULT_PORT);
		
		lblMsg = toolkit.createLabel(grpSKLMAdmin, Messages.LBL_SKLM_NS_PORT);
		txtSKLM_NS_Port = toolkit.createText(grpSKLMAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtSKLM_NS_Port.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		txtSKLM_NS_Port.setText("" + SKLMConstants.DEFAULT_NS_PORT);
	}

	/**
	 * Builds the migration application admin group: an editable user, a password, and new
	 * application and NS ports.
	 */
	protected void createTKLMCredentialFields(Composite composite, Properties prevVerProperty) {
		Label lblMsg;
		GridData data;
		
		//to show create SKLM application admin credentials
		
		grpTKLMAdmin = new Group(composite, SWT.NONE);
		
		grpTKLMAdmin.setLayout(new GridLayout(2, false /* equalWidth */));
		data = new GridData(GridData.FILL_HORIZONTAL);
		
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = SWT.TOP;
		grpTKLMAdmin.setLayoutData(data);
		
		grpTKLMAdmin.setText(Messages.LBL_SKLM_ADMIN_GRP);
		
		//to show labels and text boxes for capturing credentials
		lblMsg = toolkit.createLabel(grpTKLMAdmin, Messages.LBL_USER);
		txtTKLMUser = toolkit.createText(grpTKLMAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtTKLMUser.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		// Unlike the default group, this user name can be edited. It defaults to "SKLMAdmin" when
		// the previous version is at SKLM level and to "TKLMAdmin" otherwise.
		txtTKLMUser.setEnabled(true);
		if(isSKLMInstalled){
			txtTKLMUser.setText("SKLMAdmin");
		}else{
			txtTKLMUser.setText("TKLMAdmin");
		}
		
		lblMsg = toolkit.createLabel(grpTKLMAdmin, Messages.LBL_PASSWORD);
		txtTKLMPassword = toolkit.createText(grpTKLMAdmin, "", SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		txtTKLMPassword.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		lblMsg = toolkit.createLabel(grpTKLMAdmin, Messages.LBL_NEW_PORT_FOR_SKLM);
		txtTKLMPort = toolkit.createText(grpTKLMAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtTKLMPort.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		txtTKLMPort.setText("" + SKLMConstants.DEFAULT_PORT);
		
		lblMsg = toolkit.createLabel(grpTKLMAdmin, Messages.LBL_NEW_NS_PORT_FOR_SKLM);
		txtMigSKLMNSPort = toolkit.createText(grpTKLMAdmin, "", SWT.SINGLE | SWT.BORDER);
		txtMigSKLMNSPort.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		
		txtMigSKLMNSPort.setText("" + SKLMConstants.DEFAULT_NS_PORT);
		
		lblMsg = toolkit.createLabel(grpTKLMAdmin, "");
		data = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
		data.verticalIndent = 5;
		lblMsg.setLayoutData(data);
		
	}
	
	/**
	 * Validate if the data entered in the fields is valid
	 */
	public void validate(){		
		logger.log(PLUGIN_ID, getClass().getName(), "validate()", "entry");
		
		// The map is rebuilt from the current widget text on every call, so it always reflects the
		// latest edit.
		Map fieldDetailsMap = populateFieldDetailsToMap();
		
		// The offering is found by the fixed id from getOfferingId() and passed to the agent
		// together with the map.
		IOffering offering = cPanel.findOffering(getOfferingId());
		
		IStatus status = cPanel.getAgent().validateOfferingUserData(offering, fieldDetailsMap);
		
		if(status.isOK()){
            // Agent-valid data whose migration credentials are still unchecked: the button is
            // enabled, the page is held incomplete with a prompt to click it, and the map is
            // stored for the button handler. usersValidated becomes false only through the
            // migration listener, which exists only when the button was built.
            if(!usersValidated){
                logger.log(PLUGIN_ID, getClass().getName(), "validate()", "Offering user data not validated, please initiate by clicking validate credentials button.");

            	btnValidate.setEnabled(true);
                cPanel.setErrorMessage(NLS.bind(FixMessageFormat.fixPattern(Messages.ERR_CLICK_VALIDATE), Messages.BTN_VALIDATE_CREDENTIALS));
                cPanel.setPageComplete(false);
                btnValidate.setData(DETAILS_MAP, fieldDetailsMap);
                
            }else{
            	logger.log(PLUGIN_ID, getClass().getName(), "validate()", "Offering user data validated.");

                cPanel.setErrorMessage(null);
                cPanel.setPageComplete(true);
                populateProfile(cPanel.getProfile(),fieldDetailsMap);
            }
        }else{
        	// In non-migration mode the button was never built, so it is null here.
        	if(btnValidate!=null) {
        		btnValidate.setEnabled(false);	
        	}
            cPanel.setErrorMessage(status.getMessage());
            cPanel.setPageComplete(false);
        }
	}
	
	protected void populateProfile(IProfile profile, Map fieldDetailsMap) {
		logger.log(PLUGIN_ID, getClass().getName(), "populateProfile(profile,detailsMap)", "entry");

		// isTKLMInstalled is refreshed from the file; if the read fails, the earlier value is
		// kept.
		Properties prevVerProperty = getPreviousVersionInfo();
		if(prevVerProperty!=null){
		    isTKLMInstalled = Boolean.parseBoolean(prevVerProperty.getProperty("TKLM_INSTALLED"));
		}        
		
		// Here we set the user data for this offering. Must set all required user fields or else isOfferingDone in 
		// the agent must take this into consideration
		profile.setOfferingUserData("user.PROFILE_NAME", "KLMProfile", getOfferingId());

        // The nine default keys are copied as stored in the map, so the password values are
        // already encrypted and passed with isEncrypt false.
        setOfferingUserData(profile,fieldDetailsMap,"user.WAS_ADMIN_ID", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.WAS_ADMIN_PASSWORD", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.WAS_ADMIN_CONF_PWD", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.SKLM_ADMIN_USER", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.SKLM_ADMIN_PASSWORD", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.SKLM_ADMIN_CONF_PWD", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.SKLM_APP_PORT", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.SKLM_APP_NS_PORT", false);
        setOfferingUserData(profile,fieldDetailsMap,"user.WAS_ADMIN_PORT", false);
        
        if(isTKLMInstalled){
        	logger.log(PLUGIN_ID, getClass().getName(), "populateProfile(profile,detailsMap)", "TKLM installed, additional params to set.");
        	
        	// Writes version and TIP home into the caller's map before copying them, so the map
        	// passed in is changed as a side effect.
        	fieldDetailsMap.put("user.TKLM_VERSION", tklmVersion);
        	fieldDetailsMap.put("user.TKLM_TIP_HOME",Util.formatPath(tipHome));        	
        	
            setOfferingUserData(profile,fieldDetailsMap,"user.TKLM_VERSION", false);            
            setOfferingUserData(profile, fieldDetailsMap, "user.TKLM_TIP_HOME", false);            
            setOfferingUserData(profile, fieldDetailsMap, "user.TKLM_INSTALLED", false);
            // The DB and keystore passwords are stored in plain text in the map and are encrypted
            // only here. When the keystore key is absent, the value looked up is null.
            setOfferingUserData(profile, fieldDetailsMap, "user.TKLM_DB_PWD", true);
            setOfferingUserData(profile, fieldDetailsMap, "user.TKLM_KEYSTORE_PWD", true);
            
        }
        
        logger.log(PLUGIN_ID, getClass().getName(), "populateProfile(profile,detailsMap)", "exit");
	}
	
	// Helper to set the offering user data
    protected void setOfferingUserData(IProfile profile, Map fieldDetailsMap, String key, boolean isEncrypt) {
        // A key missing from the map gives null, which is then passed on (encrypted first if
        // requested) to the profile.
        String value = (String) fieldDetailsMap.get(key);
        if(isEncrypt) {
        	value = EncryptionUtils.encrypt(value);
        }
        profile.setOfferingUserData(key, value, getOfferingId());
    }
	
	/**
	 * Adding the fields to Map for validation
	 */
	protected Map populateFieldDetailsToMap()
	{
		logger.log(PLUGIN_ID, getClass().getName(), "populateFieldDetailsToMap()", "entry");

		// Refreshes isTKLMInstalled so the map and the later profile write agree with the file's
		// current content.
		Properties prevVerProperty = getPreviousVersionInfo();
		if(prevVerProperty!=null) {
		    isTKLMInstalled = Boolean.parseBoolean(prevVerProperty.getProperty("TKLM_INSTALLED"));
		}   
			
		Map detailsMap = new HashMap();
        //add controls values in Map.
		detailsMap.put("user.WAS_ADMIN_ID", txtWASUser.getText());
		// Passwords are encrypted as they enter the map; user names and ports are stored as typed.
		detailsMap.put("user.WAS_ADMIN_PASSWORD", EncryptionUtils.encrypt(txtWASPassword.getText()));
		detailsMap.put("user.WAS_ADMIN_CONF_PWD", EncryptionUtils.encrypt(txtWASConfPwd.getText()));
		detailsMap.put("user.SKLM_ADMIN_USER", txtSKLMUser.getText());
		detailsMap.put("user.SKLM_ADMIN_PASSWORD", EncryptionUtils.encrypt(txtSKLMPassword.getText()));
		detailsMap.put("user.SKLM_ADMIN_CONF_PWD", EncryptionUtils.encrypt(txtSKLMConfPwd.getText()));
		detailsMap.put("user.SKLM_APP_PORT", txtSKLMPort.getText());
		detailsMap.put("user.SKLM_APP_NS_PORT", txtSKLM_NS_Port.getText());
		detailsMap.put("user.WAS_ADMIN_PORT", txtWASPort.getText());
		        
        // Written as "true" or "false" so the agent and the profile see the install flag as a
        // string.
        detailsMap.put("user.TKLM_INSTALLED", String.valueOf(isTKLMInstalled));
    	
		if(isTKLMInstalled) {
			logger.log(PLUGIN_ID, getClass().getName(), "populateFieldDetailsToMap()", "previous version Installed.");
			
			// In migration mode the same keys are overwritten with the migration fields, so the
			// hidden default-group values never reach the agent. Each confirm key gets the same
			// password as its primary key, so any equality check between the two passes.
			detailsMap.put("user.WAS_ADMIN_ID", txtTIPUser.getText());
			detailsMap.put("user.WAS_ADMIN_PASSWORD", EncryptionUtils.encrypt(txtTIPPassword.getText()));
			detailsMap.put("user.WAS_ADMIN_CONF_PWD", EncryptionUtils.encrypt(txtTIPPassword.getText()));
			detailsMap.put("user.SKLM_ADMIN_USER", txtTKLMUser.getText());
			detailsMap.put("user.SKLM_ADMIN_PASSWORD", EncryptionUtils.encrypt(txtTKLMPassword.getText()));
			detailsMap.put("user.SKLM_ADMIN_CONF_PWD", EncryptionUtils.encrypt(txtTKLMPassword.getText()));
			detailsMap.put("user.SKLM_APP_PORT", txtTKLMPort.getText());
			detailsMap.put("user.SKLM_APP_NS_PORT", txtMigSKLMNSPort.getText());
			detailsMap.put("user.WAS_ADMIN_PORT", txtMigWASPort.getText());
			detailsMap.put("user.TKLM_INSTALLED",String.valueOf(true));
			// Kept in plain text here; populateProfile encrypts it when writing the profile.
			detailsMap.put("user.TKLM_DB_PWD", txtDB2Pwd.getText());
			// The keystore password key is added only for a previous version below SKLM level,
			// matching when txtKSPwd exists.
			if(!isSKLMInstalled) {
				logger.log(PLUGIN_ID, getClass().getName(), "populateFieldDetailsToMap()", "previous version SKLM installed");
				
				detailsMap.put("user.TKLM_KEYSTORE_PWD", txtKSPwd.getText());
			}
			
		}

		logger.log(PLUGIN_ID, getClass().getName(), "populateFieldDetailsToMap()", "exit");

		return detailsMap;
				
	}

	/**
	 * Null or empty on either side gives false; otherwise the result is exact string equality. For
	 * example ("a","a") gives true and ("","") gives false.
	 */
	protected boolean passwordMatches(String p1, String p2)
	{
		if (p1 == null || p2 == null || p1.isEmpty() || p2.isEmpty())
		{
			return false;
		}
		
		return p1.equals(p2);
	}

	public boolean isPageComplete()
	{
	// Always false; the real completion state is pushed to cPanel.setPageComplete by validate()
	// and the button handler.
	return false;
	}

	/**
	 * Writes the same text into three fields. After create(), each setText fires the modify
	 * listener, which runs validate(); pack(true) then resizes each field to its preferred size.
	 */
	public void setText(String text) {
		txtSKLMPassword.setText(text);
		txtWASUser.setText(text);
		txtWASPassword.setText(text);
		txtSKLMPassword.pack(true);
		txtWASUser.pack(true);
		txtWASPassword.pack(true);
	}
	
	public void setFocus(){
		// In migration mode the default groups are hidden, so focus goes to the TIP user field if
		// it was built; otherwise it goes to the WAS password field.
		if(isTKLMInstalled) {
    		if (txtTIPUser != null){
    			txtTIPUser.setFocus();
    		}
    	} else {
    		txtWASPassword.setFocus();
    	}
	}
	
	
	/**
	 * The method returns the identifier for this offering.
	 * 
	 * @return The offering id associated with this Custom Panel
	 */
	@Override
	public String getOfferingId() 
	{
		// Fixed id used both to find the offering in validate() and as the offering key for every
		// profile value written.
		return "com.ibm.sklm41.win";
	}
	
}
