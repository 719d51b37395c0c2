/*
 * Calls the offering's user-data validation through the host session with a map of profile keys,
 * the same way a page does. The resulting status becomes null on success or its message on
 * failure. Each test starts from a new temp directory set as java.io.tmpdir and host.profile, with
 * no job set, so the checks run as for a fresh install. The last test switches the job to show
 * that uninstall and rollback skip validation.
 */
package com.ibm.sklm.im.cp.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.sklm.cp.password.policy.PasswordPolicy;
import com.ibm.sklm.cp.password.policy.PasswordPolicyDataStore;
import com.ibm.sklm.cp.passwordrules.standard.PasswordRulesInfo;
import com.ibm.sklm.im.cp.internal.Messages;

import hoststandin.HostSession;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.junit.Before;
import org.junit.Test;

/** The validator as the host runs it: through the agent of the host session, fresh install. */
public class SKLMValidatorTest {
	private File tmp;
	/**
	 * Needs HOME to be set, because the validator writes portsDef.props there.
	 */
	private final File home = new File(System.getenv("HOME"));

	@Before
	public void freshSession() throws Exception {
		tmp = Files.createTempDirectory("validator").toFile();
		System.setProperty("java.io.tmpdir", tmp.getPath());
		System.setProperty("host.profile", new File(tmp, "profile.properties").getPath());
		// Cleared so an uninstall or rollback job left by the last test does not let later
		// validations pass unchecked.
		System.clearProperty("host.job");
		HostSession.reset();
		home.mkdirs();
	}

	private static Map<String, String> freshInstall(String wasPassword, String sklmPassword) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("user.WAS_ADMIN_ID", "wasadmin");
		// Values are encrypted the way the pages store them. The confirmations equal the
		// passwords, so only the case under test fails.
		data.put("user.WAS_ADMIN_PASSWORD", EncryptionUtils.encrypt(wasPassword));
		data.put("user.WAS_ADMIN_CONF_PWD", EncryptionUtils.encrypt(wasPassword));
		data.put("user.SKLM_ADMIN_USER", "SKLMAdmin");
		data.put("user.SKLM_ADMIN_PASSWORD", EncryptionUtils.encrypt(sklmPassword));
		data.put("user.SKLM_ADMIN_CONF_PWD", EncryptionUtils.encrypt(sklmPassword));
		data.put("user.SKLM_APP_PORT", "19443");
		data.put("user.SKLM_APP_NS_PORT", "19080");
		// The three ports are distinct, and each port test below changes only SKLM_APP_PORT.
		data.put("user.WAS_ADMIN_PORT", "19083");
		return data;
	}

	private static String validate(Map<String, String> data) {
		HostSession session = HostSession.get();
		// The first job's offering decides which registered validators run over the map.
		IStatus status = session.validateOfferingUserData(session.getAllJobs()[0].getOffering(), data);
		return status.isOK() ? null : status.getMessage();
	}

	@Test
	public void goodFreshInstallPassesAndWritesThePortsFile() throws Exception {
		// Deleted first so the file read below must be the one this validation wrote.
		new File(home, "portsDef.props").delete();
		assertEquals(null, validate(freshInstall("Passw0rd!", "Secr3t!x")));

		Properties ports = new Properties();
		try (FileInputStream in = new FileInputStream(new File(home, "portsDef.props"))) {
			ports.load(in);
		}
		assertEquals("19443", ports.getProperty("WC_defaulthost_secure"));
		assertEquals("19080", ports.getProperty("WC_defaulthost"));
		assertEquals("19083", ports.getProperty("WC_adminhost_secure"));
		// There are twenty port entries, and the distinct count equals the size, so no two entries
		// share a number.
		assertEquals(20, ports.size());
		assertEquals(ports.size(), ports.values().stream().distinct().count());
	}

	@Test
	public void userNamesAndPasswordsAreChecked() {
		assertEquals(Messages.ERR_EMPTY_WAS_ADMIN_PASSWORD, validate(freshInstall("", "Secr3t!x")));

		Map<String, String> data = freshInstall("Passw0rd!", "Secr3t!x");
		// A dot in the user name is refused.
		data.put("user.SKLM_ADMIN_USER", "sklm.admin");
		assertEquals(Messages.ERR_NO_SPL_CHAR_IN_USER_NAME, validate(data));

		// The comparison ignores case: WASADMIN against wasadmin and sklmadmin against SKLMAdmin
		// both fail.
		assertEquals(Messages.ERR_PASSWORD_MUST_NOT_SAME_AS_USERNAME, validate(freshInstall("WASADMIN", "Secr3t!x")));
		assertEquals(Messages.ERR_PASSWORD_MUST_NOT_SAME_AS_USERNAME, validate(freshInstall("Passw0rd!", "sklmadmin")));

		data = freshInstall("Passw0rd!", "Secr3t!x");
		data.put("user.WAS_ADMIN_CONF_PWD", EncryptionUtils.encrypt("Passw0rd?"));
		assertEquals("The passwords for " + Messages.LBL_WAS_ADMIN_GRP + " do not match.", validate(data));

		data = freshInstall("Passw0rd!", "Secr3t!x");
		// The empty value is left unencrypted. decrypt returns text without the enc: mark
		// unchanged, so the validator sees an empty confirmation.
		data.put("user.SKLM_ADMIN_CONF_PWD", "");
		assertEquals(Messages.ERR_EMPTY_SKLM_ADMIN_CONF_PASSWORD, validate(data));
	}

	@Test
	public void portsMustBeInRangeFreeUnreservedAndDistinct() throws Exception {
		Map<String, String> data = freshInstall("Passw0rd!", "Secr3t!x");
		// Port 0 makes the system pick a free port. The open socket keeps that port busy while
		// validation runs.
		try (ServerSocket busy = new ServerSocket(0)) {
			data.put("user.SKLM_APP_PORT", String.valueOf(busy.getLocalPort()));
			assertEquals("Port " + busy.getLocalPort() + " is already in use.", validate(data));
		}
		// Once the socket is closed, 9060 is refused as reserved, 1023 as invalid, and 19083 as
		// equal to the WAS admin port.
		data.put("user.SKLM_APP_PORT", "9060");
		assertEquals("Ports 9060,1441,5696,3801,60060 are reserved; choose another port.", validate(data));
		data.put("user.SKLM_APP_PORT", "1023");
		assertEquals(Messages.ERR_PORT_INVALID, validate(data));
		data.put("user.SKLM_APP_PORT", "19083");
		assertEquals(Messages.ERR_ALL_PORT_MUST_DIFF, validate(data));
	}

	@Test
	public void ekmPropertiesFileMustExistWhenMigrating() throws Exception {
		// Only the two EKM keys are present, yet an existing file validates as OK, so absent admin
		// fields raise no error.
		Map<String, String> data = new HashMap<String, String>();
		data.put("user.EKM_MIGRATION", "true");
		data.put("user.EKM_PROPFILE", new File(tmp, "missing.properties").getPath());
		assertEquals(Messages.CANNOT_FIND_PATH, validate(data));
		// A blank path gets the empty-file message rather than the missing-path one.
		data.put("user.EKM_PROPFILE", " ");
		assertEquals(Messages.ERR_EMPTY_EKM_PROPS_FILE, validate(data));
		File ekm = new File(tmp, "KeyManagerConfig.properties");
		ekm.createNewFile();
		data.put("user.EKM_PROPFILE", ekm.getPath());
		assertEquals(null, validate(data));
		// With migration off, an empty path is accepted.
		data.put("user.EKM_MIGRATION", "false");
		data.put("user.EKM_PROPFILE", "");
		assertEquals(null, validate(data));
	}

	@Test
	public void policyFileInTempDirAddsItsRulesAndCharacterClasses() throws Exception {
		// An empty policy file is placed in java.io.tmpdir first, and then a policy requiring at
		// least 8 characters is stored.
		new File(tmp, "TKLMPasswordPolicy.xml").createNewFile();
		PasswordRulesInfo rules = new PasswordRulesInfo();
		rules.setMinLength(8);
		PasswordPolicy policy = new PasswordPolicy();
		policy.setEnabled(true);
		policy.setPasswordRules(rules);
		PasswordPolicyDataStore.getInstance(null).store(policy);

		// Each password breaks one rule: too short at 6 characters, no uppercase, no lowercase,
		// and finally an SKLM password with no special character.
		assertTrue(validate(freshInstall("Pa0rd!", "Secr3t!x")).contains("Minimum length is 8"));
		assertTrue(validate(freshInstall("passw0rd!", "Secr3t!x")).contains("uppercase"));
		assertTrue(validate(freshInstall("PASSW0RD!", "Secr3t!x")).contains("lowercase"));
		assertTrue(validate(freshInstall("Passw0rd!", "Secr3tix")).contains("special"));
		assertEquals(null, validate(freshInstall("Passw0rd!", "Secr3t!x")));
	}

	@Test
	public void uninstallAndRollbackSkipValidation() {
		for (String job : new String[] { "uninstall", "rollback" }) {
			System.setProperty("host.job", job);
			HostSession.reset();
			// Even empty passwords pass once the job is uninstall or rollback.
			assertEquals(null, validate(freshInstall("", "")));
		}
	}
}
