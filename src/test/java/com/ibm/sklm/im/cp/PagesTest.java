/*
 * Runs three wizard pages inside a live SWT shell and checks one skip rule, typing into their Text
 * widgets and clicking their Buttons. Each test then reads back the page's error message, its
 * page-complete flag and the profile file the page writes. Every test gets its own temporary
 * directory, which serves as java.io.tmpdir and also holds the profile named by host.profile.
 * Widgets are picked by position from StandIns.widgets, so the tests depend on the order in which
 * each page creates its fields.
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The wizard pages in a real window, driven through their widgets as a user would. */
public class PagesTest {
	private File tmp;
	private File profileFile;
	/**
	 * Set only by show. JUnit builds a new instance for each test, so this is null in any test
	 * that never shows a page, such as the skip test.
	 */
	private Shell shell;

	@Before
	public void session() throws Exception {
		tmp = Files.createTempDirectory("pages").toFile();
		profileFile = new File(tmp, "profile.properties");
		// These properties are set before HostSession.reset(), the same order the fix-pack test
		// keeps when it switches host.job to update.
		System.setProperty("java.io.tmpdir", tmp.getPath());
		System.setProperty("host.profile", profileFile.getPath());
		// Cleared so the update job set by the fix-pack test does not carry over into a later
		// test.
		System.clearProperty("host.job");
		HostSession.reset();
		// Needs HOME in the environment, because getenv returns null without it and new File(null)
		// throws NullPointerException.
		new File(System.getenv("HOME")).mkdirs();
	}

	@After
	public void closeWindow() {
		// Disposing the shell also disposes the page's widgets, so no window stays open into the
		// next test.
		if (shell != null)
			shell.dispose();
	}

	/** Shows the page as the host does: controls, initial data, visible. */
	private CustomPanel show(CustomPanel page) {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		page.createControl(shell);
		// Comes after createControl because the initial data goes into controls that must already
		// exist.
		page.setInitialData();
		page.setVisible(true);
		shell.open();
		return page;
	}

	private Properties profile() throws Exception {
		Properties p = new Properties();
		// Reads the file afresh on each call, and throws FileNotFoundException if no page has
		// written the profile yet.
		try (FileInputStream in = new FileInputStream(profileFile)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void installPageValidatesFieldsThroughTheAgentAndWritesTheProfile() throws Exception {
		CustomPanel page = show(new SKLMCustomPanel());
		// Right after setInitialData the WAS admin password is still empty, so that is the error
		// reported and the page is incomplete.
		assertEquals(Messages.ERR_EMPTY_WAS_ADMIN_PASSWORD, page.getErrorMessage());
		assertFalse(page.isPageComplete());

		// WAS user, password, confirm, port; SKLM user, password, confirm, port, NS port
		List<Text> texts = StandIns.widgets(page.getControl(), Text.class);
		// Both user names arrive prefilled, so only the passwords and ports are typed below.
		assertEquals("wasadmin", texts.get(0).getText());
		assertEquals("SKLMAdmin", texts.get(4).getText());
		// Each SWT setText fires a Modify event, so the page revalidates after every one of these
		// lines.
		texts.get(5).setText("Secr3t!x");
		texts.get(6).setText("Secr3t!x");
		texts.get(1).setText("Passw0rd!");
		texts.get(2).setText("Passw0rd?");
		assertEquals("The passwords for " + Messages.LBL_WAS_ADMIN_GRP + " do not match.", page.getErrorMessage());
		texts.get(2).setText("Passw0rd!");
		texts.get(7).setText("19443");
		texts.get(8).setText("19080");
		texts.get(3).setText("19083");
		// Once the last port is in, every field is valid, the error clears and the page completes.
		assertEquals(null, page.getErrorMessage());
		assertTrue(page.isPageComplete());

		// The profile is written while the user types, with no finish step. Passwords are stored
		// encrypted, and PROFILE_NAME holds KLMProfile although no field set it.
		Properties profile = profile();
		assertEquals("wasadmin", profile.getProperty("user.WAS_ADMIN_ID"));
		assertEquals("Passw0rd!", EncryptionUtils.decrypt(profile.getProperty("user.WAS_ADMIN_PASSWORD")));
		assertEquals("Secr3t!x", EncryptionUtils.decrypt(profile.getProperty("user.SKLM_ADMIN_PASSWORD")));
		assertEquals("19443", profile.getProperty("user.SKLM_APP_PORT"));
		assertEquals("KLMProfile", profile.getProperty("user.PROFILE_NAME"));
	}

	@Test
	public void ekmPageTurnsOnThePathAndNeedsAnExistingFile() throws Exception {
		CustomPanel page = show(new EKMMigrationPanel());
		// With migration off, the page is complete at once and both the path field and Browse are
		// disabled.
		assertTrue(page.isPageComplete());
		Text path = StandIns.widgets(page.getControl(), Text.class).get(0);
		List<Button> buttons = StandIns.widgets(page.getControl(), Button.class);
		Button migrate = buttons.get(0);
		Button browse = buttons.get(1);
		assertFalse(path.isEnabled());
		assertFalse(browse.isEnabled());

		migrate.setSelection(true);
		// setSelection alone fires no SWT event, so the Selection listener is invoked by hand to
		// mimic a click.
		migrate.notifyListeners(SWT.Selection, null);
		assertTrue(path.isEnabled());
		assertTrue(browse.isEnabled());
		path.setText(new File(tmp, "missing.properties").getPath());
		assertEquals(Messages.CANNOT_FIND_PATH, page.getErrorMessage());
		assertFalse(page.isPageComplete());

		File ekm = new File(tmp, "KeyManagerConfig.properties");
		// An empty file is enough, since only the file's existence matters here.
		ekm.createNewFile();
		path.setText(ekm.getPath());
		assertTrue(page.isPageComplete());
		assertEquals(ekm.getPath(), profile().getProperty("user.EKM_PROPFILE"));
		assertEquals("true", profile().getProperty("user.EKM_MIGRATION"));
	}

	@Test
	public void ekmPageIsSkippedWhenAnEarlierVersionIsInstalled() throws Exception {
		assertFalse(new EKMMigrationPanel().shouldSkip());
		Properties prev = new Properties();
		prev.setProperty("TKLM_INSTALLED", "true");
		// Written into tmp, which is java.io.tmpdir. A new panel then reads it and asks to be
		// skipped.
		try (FileOutputStream out = new FileOutputStream(new File(tmp, "klmPrev.properties"))) {
			prev.store(out, null);
		}
		assertTrue(new EKMMigrationPanel().shouldSkip());
	}

	@Test
	public void fixPackPageOpensWithTheInstalledDataAndValidatesEdits() throws Exception {
		Properties installed = new Properties();
		installed.setProperty("user.DB2_USER", "sklmdb41");
		installed.setProperty("user.WAS_HOME", new File(tmp, "was").getPath());
		try (FileOutputStream out = new FileOutputStream(profileFile)) {
			installed.store(out, null);
		}
		// The profile is written before the session is reset as an update, so the page opens
		// showing the installed values.
		System.setProperty("host.job", "update");
		HostSession.reset();

		CustomPanel page = show(new SKLMFPCustomPanel());
		// WAS user, password; SKLM user, password; DB user, password
		List<Text> texts = StandIns.widgets(page.getControl(), Text.class);
		// Index 4 is the DB user, taken from user.DB2_USER in the profile.
		assertEquals("sklmdb41", texts.get(4).getText());
		Button validate = StandIns.widgets(page.getControl(), Button.class).get(0);
		assertEquals(Messages.BTN_VALIDATE_CREDENTIALS, validate.getText());
		assertEquals(Messages.ERR_EMPTY_WAS_ADMIN_PASSWORD, page.getErrorMessage());
		assertFalse(validate.isEnabled());

		texts.get(1).setText("Passw0rd!");
		assertEquals(Messages.ERR_EMPTY_SKLM_ADMIN_PASSWORD, page.getErrorMessage());
		texts.get(3).setText("Secr3t!x");
		// Validate enables once both admin passwords are typed, even though the DB password at
		// index 5 is still empty.
		assertTrue(validate.isEnabled());
		assertEquals("Click Validate to check the earlier version's credentials.", page.getErrorMessage());
		// Filling the fields is not enough: the page stays incomplete until the credentials are
		// checked with Validate.
		assertFalse(page.isPageComplete());
	}
}
