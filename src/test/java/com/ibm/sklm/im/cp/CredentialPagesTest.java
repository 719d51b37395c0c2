/*
 * Drives the Validate button of the migration install page and of the fix pack page in an SWT
 * shell, against a server home with three users and an H2 database started once for the class.
 * Each test gets a fresh java.io.tmpdir and host.profile and a reset host session, then fills
 * fields by position, clicks Validate and checks the error message and the written profile.
 */
package com.ibm.sklm.im.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.sklm.im.cp.internal.Messages;

import hoststandin.HostSession;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.h2.tools.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Validate buttons of the migration and fix pack pages against the server and DB2 stand-ins. */
public class CredentialPagesTest {
	private static File dir;
	private static File serverHome;
	private static Server db;
	private File profileFile;
	private CustomPanel page;
	private Shell shell;

	@BeforeClass
	public static void standIns() throws Exception {
		dir = Files.createTempDirectory("credentials").toFile();
		// Each argument is a user=password pair the server home accepts; the pages enter these
		// passwords.
		serverHome = StandIns.serverHome(dir, "wasadmin=Passw0rd!", "TKLMAdmin=Tklm4dm!", "SKLMAdmin=Secr3t!x");
		// The database is given the path of the keystore made in dir, whose password the migration
		// page checks.
		db = StandIns.database(dir, StandIns.keystore(dir).getPath());
	}

	@AfterClass
	public static void stopDatabase() {
		db.stop();
	}

	@Before
	public void session() throws Exception {
		// A new tmpdir per test keeps one test's klmPrev.properties and profile out of the next.
		File tmp = Files.createTempDirectory(dir.toPath(), "tmp").toFile();
		profileFile = new File(tmp, "profile.properties");
		System.setProperty("java.io.tmpdir", tmp.getPath());
		System.setProperty("host.profile", profileFile.getPath());
		// Clearing host.job undoes the update job a fix pack test set; reset drops the session the
		// previous test used.
		System.clearProperty("host.job");
		HostSession.reset();
	}

	@After
	public void closeWindow() {
		if (shell != null)
			shell.dispose();
	}

	/**
	 * Creates the controls, loads initial data and shows the page, in that order, then returns its
	 * Text widgets in the order StandIns.widgets finds them, which the field indexes below depend
	 * on.
	 */
	private List<Text> show(CustomPanel shown) {
		page = shown;
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		page.createControl(shell);
		page.setInitialData();
		page.setVisible(true);
		return StandIns.widgets(page.getControl(), Text.class);
	}

	/**
	 * The button is found by its label and must be enabled with the page still incomplete; the
	 * selection event is fired directly, and a null error message means every check passed.
	 */
	private String clickValidate() {
		Button validate = StandIns.widgets(page.getControl(), Button.class).stream()
				.filter(b -> b.getText().equals(Messages.BTN_VALIDATE_CREDENTIALS)).findFirst().get();
		assertTrue(validate.isEnabled());
		assertFalse(page.isPageComplete());
		validate.notifyListeners(SWT.Selection, null);
		return page.getErrorMessage();
	}

	private Properties profile() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(profileFile)) {
			p.load(in);
		}
		return p;
	}

	/** Install page in migration mode, filled with good values; returns its texts. */
	private List<Text> migrationPage() throws Exception {
		// Written before the page is shown so it starts in migration mode, describing the earlier
		// version: installed flag, version, server home, database admin, port and database name.
		StandIns.write(new File(System.getProperty("java.io.tmpdir"), "klmPrev.properties"), "TKLM_INSTALLED=true",
				"TKLM_VERSION=2.0", "TKLM_TIP_HOME=" + serverHome, "DB2ADMIN=" + StandIns.DB_USER,
				"DB2PORTSTART=" + db.getPort(), "DB2DBNAME=sklmdb");
		// fresh-install fields 0-8 (hidden), then TIP user, password, DB password, keystore
		// password, server port, then key manager user, password, port, NS port
		List<Text> texts = show(new SKLMCustomPanel());
		assertEquals("TKLMAdmin", texts.get(14).getText());
		texts.get(13).setText("19083");
		texts.get(16).setText("19443");
		texts.get(17).setText("19080");
		texts.get(9).setText("wasadmin");
		texts.get(10).setText("Passw0rd!");
		texts.get(11).setText(StandIns.DB_PASSWORD);
		texts.get(12).setText(StandIns.KEYSTORE_PASSWORD);
		texts.get(15).setText("Tklm4dm!");
		assertEquals("Click Validate to check the earlier version's credentials.", page.getErrorMessage());
		return texts;
	}

	@Test
	public void migrationValidateChecksUsersDatabaseAndKeystoreThenWritesTheProfile() throws Exception {
		List<Text> texts = migrationPage();
		assertEquals(null, clickValidate());
		assertTrue(page.isPageComplete());
		Properties profile = profile();
		assertEquals("wasadmin", profile.getProperty("user.WAS_ADMIN_ID"));
		assertEquals("TKLMAdmin", profile.getProperty("user.SKLM_ADMIN_USER"));
		assertEquals("true", profile.getProperty("user.TKLM_INSTALLED"));
		assertEquals(serverHome.getPath(), profile.getProperty("user.TKLM_TIP_HOME"));
		// Passwords are stored encrypted and must decrypt back to what was typed; user names and
		// the earlier version's settings are stored as plain text under the user. prefix.
		assertEquals(StandIns.DB_PASSWORD, EncryptionUtils.decrypt(profile.getProperty("user.TKLM_DB_PWD")));
		assertEquals(StandIns.KEYSTORE_PASSWORD, EncryptionUtils.decrypt(profile.getProperty("user.TKLM_KEYSTORE_PWD")));

		texts.get(12).setText("wrong");
		assertFalse(page.isPageComplete());
	}

	@Test
	public void migrationValidateReportsEachWrongCredential() throws Exception {
		List<Text> texts = migrationPage();
		// One field is wrong at a time and restored before the next, so each message belongs to
		// that field alone.
		texts.get(10).setText("wrong");
		assertEquals("The user name or password of wasadmin is not valid.", clickValidate());
		texts.get(10).setText("Passw0rd!");
		texts.get(15).setText("wrong");
		assertEquals("The user name or password of TKLMAdmin is not valid.", clickValidate());
		texts.get(15).setText("Tklm4dm!");
		texts.get(11).setText("wrong");
		assertEquals(Messages.ERR_WRONG_DB2CREDENTIAL, clickValidate());
		texts.get(11).setText(StandIns.DB_PASSWORD);
		texts.get(12).setText("wrong");
		assertEquals(Messages.ERR_INVALID_KEYSTORE_PASSWORD, clickValidate());
		texts.get(12).setText(StandIns.KEYSTORE_PASSWORD);
		assertEquals(null, clickValidate());
	}

	/** Fix pack page in an update session of an installed offering; returns its texts. */
	private List<Text> fixPackPage() throws Exception {
		// A profile naming the server home and database user, plus host.job update and a reset
		// session, puts the host in update mode.
		StandIns.write(profileFile, "user.WAS_HOME=" + serverHome, "user.DB2_USER=" + StandIns.DB_USER);
		System.setProperty("host.job", "update");
		HostSession.reset();
		// Written under the user's HOME directory before the page is shown.
		StandIns.write(new File(System.getenv("HOME"), "sklm41properties/db2unix.srcit"),
				"export DB2PORTSTART=" + db.getPort(), "export DB2DBNAME=sklmdb",
				"export DB2ADMINID=" + StandIns.DB_USER, "export INSTANCEHOME=/home/" + StandIns.DB_USER);
		// server admin user, password, key manager user, password, DB user, password
		List<Text> texts = show(new SKLMFPCustomPanel());
		// Only the three passwords are typed; the user fields at 0, 2 and 4 keep their pre-filled
		// values.
		texts.get(1).setText("Passw0rd!");
		texts.get(3).setText("Secr3t!x");
		texts.get(5).setText(StandIns.DB_PASSWORD);
		return texts;
	}

	@Test
	public void fixPackValidateChecksDatabaseAndServerUsersThenWritesTheProfile() throws Exception {
		fixPackPage();
		assertEquals(null, clickValidate());
		assertTrue(page.isPageComplete());
		Properties profile = profile();
		assertEquals("wasadmin", profile.getProperty("user.WAS_ADMIN_ID"));
		assertEquals("Secr3t!x", EncryptionUtils.decrypt(profile.getProperty("user.SKLM_ADMIN_PASSWORD")));
		assertEquals(StandIns.DB_USER, profile.getProperty("user.DB_ADMIN_USER"));
		assertEquals(StandIns.DB_PASSWORD, EncryptionUtils.decrypt(profile.getProperty("user.DB_ADMIN_PASSWORD")));
	}

	@Test
	public void fixPackValidateReportsEachWrongCredential() throws Exception {
		List<Text> texts = fixPackPage();
		texts.get(5).setText("wrong");
		assertEquals(Messages.ERR_WRONG_DB2CREDENTIAL, clickValidate());
		texts.get(5).setText(StandIns.DB_PASSWORD);
		texts.get(4).setText("otheruser");
		// A user other than the database user is reported by name, unlike a wrong password, which
		// gives the generic database message.
		assertEquals("The user name or password of otheruser is not valid.", clickValidate());
		texts.get(4).setText(StandIns.DB_USER);
		texts.get(1).setText("wrong");
		assertEquals("The user name or password of wasadmin is not valid.", clickValidate());
		texts.get(1).setText("Passw0rd!");
		texts.get(3).setText("wrong");
		assertEquals("The user name or password of SKLMAdmin is not valid.", clickValidate());
	}
}
