/*
 * Builds the SWT credential page for an update: a message, three groups for WAS admin, SKLM admin
 * and DB admin credentials, and a validate button. After create() builds the widgets, every field
 * edit calls validate(), which has the agent check the entered values and, while the users are not
 * yet validated, enables the button and keeps the page incomplete. Pressing the button runs
 * validateUserCredentials against the WAS home stored in the profile and, on success, sets
 * usersValidated and writes the details map to the profile. The usersValidated flag, the map
 * stashed on the button and txtLastFocus carry state between these steps.
 */
package com.ibm.sklm.im.cp;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.internal.NLS;
import com.ibm.sklm.common.installer.SKLMLogger;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.File;
import java.io.FileInputStream;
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

public class SKLMCustomPanelFixPack implements ICustomPanel {

	protected SKLMFPCustomPanel cPanel;
	protected Composite parent;
	private Button btnValidate;
	protected FormToolkit toolkit;
	protected Text txtSKLMPassword;
	protected Text txtWASHome;

	protected Button btnBrowse;
	protected Text txtWASUser;
	protected Text txtWASPassword;
	protected Text txtSKLMUser;
	protected Text txtDBUser;
	protected Text txtDBPassword;
	protected Group grpWASAdmin;
	protected Group grpSKLMAdmin;
	protected Group grpDBAdmin;

	private static final String DETAILS_MAP = "DETAILS_MAP";
	/**
	 * One instance serves both the WAS admin and SKLM user checks, and its log is opened and
	 * closed around them in validateUserCredentials.
	 */
	private WASUserValidator wasUserValidator = new WASUserValidator();

	/**
	 * True only after a successful button check; any field edit sets it back to false through the
	 * credential listener in create().
	 */
	protected boolean usersValidated = false;
	/**
	 * The text field that fired the most recent modify event; the button handler gives it focus
	 * again before the slow check starts.
	 */
	private Text txtLastFocus;

	/**
	 * Both are read from the job's profile in createCredentialFields, so they are null until
	 * create() runs; tklmTipHome is only logged.
	 */
	private String washome;
	private String tklmTipHome;

	private IProfile profile;
	private IAgentJob job;

	private static final String CLASS_NAME = "SKLMCustomPanelFixPack";
	private static SKLMLogger logger = SKLMLogger.getLogger();
	private static String PLUGIN_ID = "com.ibm.sklm.im.cp";

	/**
	 * Binds the panel to the job for the offering id of the current OS; the profile it names is the
	 * one read for the stored WAS home, TIP home and DB user.
	 */
	public SKLMCustomPanelFixPack(SKLMFPCustomPanel cPanel, Composite parent, FormToolkit toolkit) {
		this.cPanel = cPanel;
		this.parent = parent;
		this.toolkit = toolkit;

		job = cPanel.getJobForOffering(getOfferingId());

		// Stored user data is read from this job profile, while validated details are written to
		// cPanel.getProfile() instead.
		profile = job.getAssociatedProfile();

	}

	/**
	 * Widgets are built before the listeners are attached, so the default texts set during
	 * construction ("wasadmin", "SKLMAdmin", the stored DB user) do not fire validate().
	 */
	public void create() {
		createCredentialFields();

		ModifyListener fieldListener = new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				txtLastFocus = (Text) e.widget;

				validate();

			}
		};

		// SWT calls modify listeners in the order they were added, so on each edit validate()
		// first runs with the old usersValidated value and then runs again after the credential
		// listener clears it; the second run sets the final page state.
		txtWASUser.addModifyListener(fieldListener);
		txtWASPassword.addModifyListener(fieldListener);
		txtSKLMUser.addModifyListener(fieldListener);
		txtSKLMPassword.addModifyListener(fieldListener);
		txtDBUser.addModifyListener(fieldListener);
		txtDBPassword.addModifyListener(fieldListener);

		// Edits to the fields also clear usersValidated, so a changed credential must be checked
		// again.
		ModifyListener credentialListener = new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				usersValidated = false;
				txtLastFocus = (Text) e.widget;

				validate();

			}
		};

		txtWASUser.addModifyListener(credentialListener);
		txtWASPassword.addModifyListener(credentialListener);
		txtSKLMUser.addModifyListener(credentialListener);
		txtSKLMPassword.addModifyListener(credentialListener);
		txtDBUser.addModifyListener(credentialListener);
		txtDBPassword.addModifyListener(credentialListener);

	}

	/**
	 * Accepts a directory only if both bin/wsadmin and bin/startServer exist as regular files,
	 * with .bat names on Windows and .sh names elsewhere; for example "/opt/WAS" needs
	 * /opt/WAS/bin/wsadmin.sh and /opt/WAS/bin/startServer.sh.
	 */
	protected boolean isValidWASPath(String wasPath) {

		logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)", "entry");
		logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)", "wasPath : " + wasPath);
		if (Util.isWindows()) {
			File wsAdminFile = new File(wasPath + "/bin/wsadmin.bat");
			File startServerFile = new File(wasPath + "/bin/startServer.bat");

			if (!wsAdminFile.isFile() || !startServerFile.isFile()) {

				logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)",
						"Invalid WAS path " + wasPath);
				logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)", "exit");

				return false;
			}

			logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)",
					"valid WAS path " + wasPath);
			logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)", "exit");
			return true;

		}
		File wsAdminFile = new File(wasPath + "/bin/wsadmin.sh");
		File startServerFile = new File(wasPath + "/bin/startServer.sh");

		if (!wsAdminFile.isFile() || !startServerFile.isFile()) {

			logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)",
					"Invalid WAS path " + wasPath);
			logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)", "exit");

			return false;
		}

		logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)",
				"valid WAS path " + wasPath);
		logger.log(PLUGIN_ID, CLASS_NAME, "isValidWASPath(String wasPath)", "exit");
		return true;

	}

	protected void createCredentialFields() {
		logger.log(PLUGIN_ID, CLASS_NAME, "createCredentialFields()", "entry");

		// The container has two equal columns. The message label spans both, the WAS and SKLM
		// groups share the next row, and the DB group and the validate button fill the row after
		// that.
		Composite container = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 0;
		container.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;

		// The span of 3 applies to the container's place in the parent's grid.
		gridData.horizontalSpan = 3;
		container.setLayoutData(gridData);

		Label lblWasAdminMsg = toolkit.createLabel(
				container,
				NLS.bind(FixMessageFormat.fixPattern(Messages.LBL_UPDATE_SKLM)),
				SWT.WRAP);
		GridData dataWarning = new GridData(GridData.FILL_HORIZONTAL);

		dataWarning.horizontalSpan = 2;
		dataWarning.grabExcessHorizontalSpace = true;
		// The width hint caps the preferred width so the SWT.WRAP label breaks into lines instead
		// of widening the page.
		dataWarning.widthHint = 650;

		lblWasAdminMsg.setLayoutData(dataWarning);

		createWASCredentialFields(container);

		createSKLMCredentialFields(container);

		createDBCredentialFields(container);
		btnValidate = toolkit.createButton(container, Messages.BTN_VALIDATE_CREDENTIALS, SWT.PUSH | SWT.FLAT);
		// The button stays disabled until validate() finds the entered values acceptable to the
		// agent.
		btnValidate.setEnabled(false);

		// Both values are keyed by the OS-specific offering id; the button handler passes washome
		// to validateUserCredentials.
		washome = profile.getOfferingUserData("user.WAS_HOME", getOfferingId());
		tklmTipHome = profile.getOfferingUserData("user.TKLM_TIP_HOME", getOfferingId());

		btnValidate.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				// Disabling first stops a second click while the blocking check runs. On failure
				// the button stays disabled until the next edit re-enables it through validate().
				btnValidate.setEnabled(false);
				if (txtLastFocus != null) {
					txtLastFocus.setFocus();
				}

				// The shell is reset to the arrow cursor afterwards, not to whatever cursor it had
				// before.
				Cursor initialCursor = btnValidate.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
				btnValidate.getShell().setCursor(
						btnValidate.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

				IStatus status = validateUserCredentials(washome);
				if (status.isOK()) {
					usersValidated = true;
					cPanel.setErrorMessage(null);
					cPanel.setPageComplete(true);

					IProfile iProfile = cPanel.getProfile();

					// The map was stashed on the button by validate() when the button was enabled;
					// it holds the values as they stood at that edit.
					Map detailsMap = (Map) btnValidate.getData(DETAILS_MAP);
					if (detailsMap != null) {
						populateProfile(iProfile, detailsMap);
					}
				} else {
					cPanel.setErrorMessage(status.getMessage());
					cPanel.setPageComplete(false);
				}
				btnValidate.getShell().setCursor(initialCursor);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		logger.log(PLUGIN_ID, CLASS_NAME, "createCredentialFields()", "exit");

	}

	private void createDBCredentialFields(Composite container) {
		logger.log(PLUGIN_ID, CLASS_NAME, "createDBCredentialFields(Composite)", "entry");
		grpDBAdmin = new Group(container, SWT.NONE);
		grpDBAdmin.setLayout(new GridLayout(2, false));
		GridData dataDB = new GridData(GridData.FILL_HORIZONTAL);

		dataDB.grabExcessHorizontalSpace = true;
		dataDB.verticalAlignment = SWT.TOP;

		grpDBAdmin.setLayoutData(dataDB);
		grpDBAdmin.setText(Messages.LBL_DB_ADMIN_GRP);

		toolkit.createLabel(grpDBAdmin, Messages.LBL_USER);
		txtDBUser = toolkit.createText(grpDBAdmin, "", SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		txtDBUser.setLayoutData(data);
		// The DB user is prefilled from the job profile's user.DB2_USER value; the password starts
		// empty.
		txtDBUser.setText(profile.getOfferingUserData("user.DB2_USER", getOfferingId()));

		toolkit.createLabel(grpDBAdmin, Messages.LBL_PASSWORD);
		txtDBPassword = toolkit.createText(grpDBAdmin, "", SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		GridData data1 = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		txtDBPassword.setLayoutData(data1);
		logger.log(PLUGIN_ID, CLASS_NAME, "createDBCredentialFields(Composite)", "exit");

	}

	private void createSKLMCredentialFields(Composite container) {
		logger.log(PLUGIN_ID, CLASS_NAME, "createSKLMCredentialFields(Composite)", "entry");
		grpSKLMAdmin = new Group(container, SWT.NONE);
		grpSKLMAdmin.setLayout(new GridLayout(2, false));
		GridData dataSK = new GridData(GridData.FILL_HORIZONTAL);

		dataSK.grabExcessHorizontalSpace = true;
		dataSK.verticalAlignment = SWT.TOP;

		grpSKLMAdmin.setLayoutData(dataSK);
		grpSKLMAdmin.setText(Messages.LBL_SKLM_ADMIN_GRP);

		toolkit.createLabel(grpSKLMAdmin, Messages.LBL_USER);
		txtSKLMUser = toolkit.createText(grpSKLMAdmin, "", SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		txtSKLMUser.setLayoutData(data);
		txtSKLMUser.setText("SKLMAdmin");

		toolkit.createLabel(grpSKLMAdmin, Messages.LBL_PASSWORD);
		txtSKLMPassword = toolkit.createText(grpSKLMAdmin, "", SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		GridData data1 = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		txtSKLMPassword.setLayoutData(data1);
		logger.log(PLUGIN_ID, CLASS_NAME, "createSKLMCredentialFields(Composite)", "exit");

	}

	/**
	 * Runs three checks in a fixed order and returns at the first failure with that validator's
	 * error message: DB credentials, then the WAS admin user, then the SKLM user, both of the
	 * latter against "server1". Each return after openLog() calls closeLog(). OK_STATUS is
	 * returned only when all three pass.
	 */
	protected IStatus validateUserCredentials(String washome) {

		logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)", "entry");
		String wasUser = txtWASUser.getText();
		String wasPassword = txtWASPassword.getText();
		String dbUser = txtDBUser.getText();
		String dbPassword = txtDBPassword.getText();

		boolean validDB2User = false;
		DB2UserValidator db2UserValidator = new DB2UserValidator("3.0");
		logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
				"Validating DB credentials");
		// An exception anywhere in the DB check leaves validDB2User false, so it is reported as
		// invalid DB credentials using db2UserValidator's message.
		try {

			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
					"wasHome" + washome);
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)", "tklmTipHome"
					+ tklmTipHome);
			String mmRole = getMMRole(washome);
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)", "mmrole:"
					+ mmRole);

			// DB credentials are only checked without a role or for the LOCAL and PRIMARY roles
			if (mmRole != null && !mmRole.equalsIgnoreCase("LOCAL")
					&& !mmRole.equalsIgnoreCase("PRIMARY")) {
				logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
						"Skip validating DB credentials.");
				validDB2User = true;
			} else {
				logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
						"Validating DB credentials");
				// The DB check is also taken when no role is found, including when the MMConfig
				// file is missing.
				validDB2User = db2UserValidator.validateUserDetailsForUpdate(dbUser, dbPassword, "sklm41properties");
			}
		} catch (Exception e) {
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
					"Error: " + e.getMessage(), e);
		}
		if (!validDB2User) {
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
					"DB2 user details not valid.");
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)", "exit");

			return new Status(IStatus.ERROR, "com.ibm.sklm.im.cp", db2UserValidator.getErrorMessage());
		}
		wasUserValidator.openLog();
		boolean valWasUser = wasUserValidator.validateWASAdminUser(washome, "server1", wasUser, wasPassword);
		if (!valWasUser) {
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
					"WAS user details not valid.");
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)", "exit");
			wasUserValidator.closeLog();
			return new Status(IStatus.ERROR, "com.ibm.sklm.im.cp", wasUserValidator.getErrorMessage());
		}

		String sklmUser = txtSKLMUser.getText();
		String sklmPassword = txtSKLMPassword.getText();
		boolean valSKLMUser = wasUserValidator.validateWASUser(washome, "server1", sklmUser, sklmPassword);
		if (!valSKLMUser) {
			wasUserValidator.closeLog();
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
					"SKLM WAS user details not valid.");
			logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)", "exit");
			return new Status(IStatus.ERROR, "com.ibm.sklm.im.cp", wasUserValidator.getErrorMessage());
		}
		wasUserValidator.closeLog();
		logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)",
				"user details validated.");
		logger.log(PLUGIN_ID, CLASS_NAME, "validateUserCredentials(wasHome)", "exit");

		return Status.OK_STATUS;

	}

	/**
	 * Reads multimasterRole from <wasHome>/products/sklm/config/MMConfig.properties. Returns null
	 * when the file is absent, the key is missing, or reading fails; a null wasHome throws inside
	 * formatPath, is caught, and also yields null.
	 */
	private String getMMRole(String wasHome) {
		logger.log(PLUGIN_ID, CLASS_NAME, "getMMRole(String tipHome)", "entry.");

		Properties mmProps = new Properties();
		FileInputStream fis = null;

		String role = null;
		try {

			logger.log(PLUGIN_ID, CLASS_NAME, "getMMRole(String tipHome)",
					"Checking in to file : " + wasHome + "/products/sklm/config/MMConfig.properties");

			File mmRole = new File(formatPath(wasHome)
					+ "/products/sklm/config/MMConfig.properties");

			if (mmRole.exists() && mmRole.isFile()) {
				fis = new FileInputStream(mmRole);

				mmProps.load(fis);
				role = (String) mmProps.get("multimasterRole");
			}
		} catch (Exception e) {
			logger.log(PLUGIN_ID, CLASS_NAME, "getMMRole(String tipHome)",
					"Error: " + e.getMessage(), e);

		} finally {
			// Closing is attempted whether or not loading succeeded; a failure on close is ignored
			// so the role already read is still returned.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {

			}

		}

		logger.log(PLUGIN_ID, CLASS_NAME, "getMMRole(String tipHome)", "Role: " + role);
		logger.log(PLUGIN_ID, CLASS_NAME, "getMMRole(String tipHome)", "exit.");
		return role;
	}

	/**
	 * Normalises separators so the appended suffix joins cleanly; for example "C:\IBM\WAS" becomes
	 * "C:/IBM/WAS".
	 */
	private static String formatPath(String fileName) {
		return fileName.replace('\\', '/');

	}

	private void createWASCredentialFields(Composite container) {

		grpWASAdmin = new Group(container, SWT.NONE);
		grpWASAdmin.setLayout(new GridLayout(2, false));
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL);

		data2.grabExcessHorizontalSpace = true;
		data2.verticalAlignment = SWT.TOP;

		grpWASAdmin.setLayoutData(data2);
		grpWASAdmin.setText(Messages.LBL_WAS_ADMIN_GRP);

		toolkit.createLabel(grpWASAdmin, Messages.LBL_USER);
		txtWASUser = toolkit.createText(grpWASAdmin, "", SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		txtWASUser.setLayoutData(data);

		// The user name is prefilled, which is why setFocus() puts the cursor in the password
		// field.
		txtWASUser.setText("wasadmin");

		toolkit.createLabel(grpWASAdmin, Messages.LBL_PASSWORD);
		txtWASPassword = toolkit.createText(grpWASAdmin, "", SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		GridData data1 = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		txtWASPassword.setLayoutData(data1);

	}

	/**
	 * Asks the agent to validate the offering user data built from the fields. When the agent
	 * accepts and the users are not yet validated, it enables the button, shows the prompt to
	 * click it, keeps the page incomplete and stashes the map on the button. When already
	 * validated, it completes the page and writes the map to the profile. When the agent rejects,
	 * it disables the button and shows the agent's message.
	 */
	public void validate() {

		logger.log(PLUGIN_ID, CLASS_NAME, "validate()", "entry");

		logger.log(PLUGIN_ID, CLASS_NAME, "validate()", "entry2");
		Map<String, String> detailsMap = populateFieldDetailsToMap();

		IOffering offering = cPanel.findOffering(getOfferingId());

		logger.log(PLUGIN_ID, CLASS_NAME, "validate()", "Offering is value: " + getOfferingId());

		IStatus status = cPanel.getAgent().validateOfferingUserData(offering, detailsMap);

		if (status.isOK()) {

			if (!usersValidated) {
				logger.log(PLUGIN_ID, CLASS_NAME, "validate()",
						"User not validated, click button validated.");
				btnValidate.setEnabled(true);
				cPanel.setErrorMessage(NLS.bind(
						FixMessageFormat.fixPattern(Messages.ERR_CLICK_VALIDATE),
						Messages.BTN_VALIDATE_CREDENTIALS));

				cPanel.setPageComplete(false);

				btnValidate.setData(DETAILS_MAP, detailsMap);

			} else {
				logger.log(PLUGIN_ID, CLASS_NAME, "validate()", "User validated.");

				cPanel.setErrorMessage(null);
				cPanel.setPageComplete(true);

				populateProfile(cPanel.getProfile(), detailsMap);

			}
		} else {
			// The null check keeps this branch from failing if it runs before the button exists.
			if (btnValidate != null) {
				btnValidate.setEnabled(false);
			}
			cPanel.setErrorMessage(status.getMessage());
			cPanel.setPageComplete(false);
		}
		logger.log(PLUGIN_ID, CLASS_NAME, "validate()", "exit");

	}

	/**
	 * Writes a fixed profile name and the six credential keys under the current offering id. Only
	 * the DB password is encrypted here, because populateFieldDetailsToMap already encrypted the
	 * WAS and SKLM passwords and leaves the DB password as typed.
	 */
	protected void populateProfile(IProfile iProfile, Map<String, String> detailsMap) {

		logger.log(PLUGIN_ID, CLASS_NAME, "populateProfile(profile, detailMap)", "entry");
		iProfile.setOfferingUserData("user.PROFILE_NAME", "KLMProfile", getOfferingId());
		setOfferingUserData(iProfile, detailsMap, "user.WAS_ADMIN_ID", false);
		setOfferingUserData(iProfile, detailsMap, "user.WAS_ADMIN_PASSWORD", false);
		setOfferingUserData(iProfile, detailsMap, "user.SKLM_ADMIN_USER", false);
		setOfferingUserData(iProfile, detailsMap, "user.SKLM_ADMIN_PASSWORD", false);
		setOfferingUserData(iProfile, detailsMap, "user.DB_ADMIN_USER", false);
		setOfferingUserData(iProfile, detailsMap, "user.DB_ADMIN_PASSWORD", true);

		logger.log(PLUGIN_ID, CLASS_NAME, "populateProfile(profile, detailMap)", "exit");
	}

	protected void setOfferingUserData(IProfile iProfile, Map<String, String> detailsMap,
			String key, boolean isEncrypted) {
		// A key absent from the map gives null, which is then stored, or passed to encrypt when
		// isEncrypted is set.
		String value = detailsMap.get(key);
		logger.log(PLUGIN_ID, CLASS_NAME, "setOfferingUserData", "entry");
		if (isEncrypted) {
			logger.log(PLUGIN_ID, CLASS_NAME, "setOfferingUserData", "Encrypting password");

			value = EncryptionUtils.encrypt(value);
		}
		iProfile.setOfferingUserData(key, value, getOfferingId());
	}

	/**
	 * Builds a new map on each call from the current widget texts under the user.* keys that
	 * populateProfile copies. The WAS and SKLM passwords are stored encrypted, and the DB password
	 * is stored as typed.
	 */
	protected Map<String, String> populateFieldDetailsToMap() {
		logger.log(PLUGIN_ID, CLASS_NAME, "populateFieldDetailsToMap",
				"Executing Function. Entry");
		logger.log(PLUGIN_ID, CLASS_NAME, "populateFieldDetailsToMap",
				"Entry in populateFieldDetailsToMap");
		Map<String, String> map = new HashMap<String, String>();
		logger.log(PLUGIN_ID, CLASS_NAME, "populateFieldDetailsToMap",
				"Calling Map in populateFieldDetailsToMap");
		map.put("user.WAS_ADMIN_ID", txtWASUser.getText());
		logger.log(PLUGIN_ID, CLASS_NAME, "populateFieldDetailsToMap",
				"The value for WAS User: " + txtWASUser.getText());
		map.put("user.WAS_ADMIN_PASSWORD", EncryptionUtils.encrypt(txtWASPassword.getText()));
		map.put("user.SKLM_ADMIN_USER", txtSKLMUser.getText());
		logger.log(PLUGIN_ID, CLASS_NAME, "populateFieldDetailsToMap",
				"The value for SKLM user: " + txtSKLMUser.getText());
		map.put("user.SKLM_ADMIN_PASSWORD", EncryptionUtils.encrypt(txtSKLMPassword.getText()));
		map.put("user.DB_ADMIN_USER", txtDBUser.getText());
		logger.log(PLUGIN_ID, CLASS_NAME, "populateFieldDetailsToMap",
				"The value for Db user: " + txtDBUser.getText());
		map.put("user.DB_ADMIN_PASSWORD", txtDBPassword.getText());

		return map;
	}

	/**
	 * Returns false when either value is null or empty, so two empty strings do not match;
	 * otherwise it compares them exactly.
	 */
	protected boolean passwordMatches(String password, String confirm) {
		if (password == null || confirm == null || password.isEmpty() || confirm.isEmpty()) {
			return false;
		}

		return password.equals(confirm);
	}

	/**
	 * Returns false regardless of field state; page completion is instead reported through
	 * cPanel.setPageComplete.
	 */
	public boolean isPageComplete() {
		return false;
	}

	/**
	 * Puts the same text into both the WAS user and password fields, then packs each to its
	 * preferred size. Both must already exist, so this is only valid after create().
	 */
	public void setText(String text) {
		txtWASUser.setText(text);
		txtWASPassword.setText(text);

		txtWASUser.pack(true);
		txtWASPassword.pack(true);

	}

	public void setFocus() {
		txtWASPassword.setFocus();
	}

	/**
	 * Resolves the offering id from the running OS, checking Linux, then AIX, and falling back to
	 * the Windows id for any other system. Every profile read and write in this panel is keyed by
	 * this id.
	 */
	@SuppressWarnings("restriction")
	public String getOfferingId() {
		if (Util.isLinux()) {
			return "com.ibm.sklm41.linux";
		} else if (Util.isAIX()) {
			return "com.ibm.sklm41.aix";
		} else {
			return "com.ibm.sklm41.win";
		}

	}

}
