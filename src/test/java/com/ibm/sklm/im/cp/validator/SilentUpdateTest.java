/*
 * Validates a silent update against an installed setup: a server home with two accounts, an H2
 * database served over TCP, and a file in HOME giving the database's port, user and name. Each
 * call rewrites the earlier-install record and the profile with the credentials to try, resets the
 * session and validates. The answer is null when all credentials hold, otherwise the message for
 * the first failure found.
 */
package com.ibm.sklm.im.cp.validator;

import static org.junit.Assert.assertEquals;

import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.sklm.im.cp.StandIns;
import com.ibm.sklm.im.cp.internal.Messages;

import hoststandin.HostSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The validator in a silent update, with "-silent" on the installer's command line. */
public class SilentUpdateTest {
	private static File dir;
	private static File serverHome;
	private static Server db;

	@BeforeClass
	public static void silentUpdateOfAnInstalledServer() throws Exception {
		// The command line holds -silent and the validator's class name, and it is set before any
		// session is built.
		HostSession.setCommandLine(new String[] { "-silent", SKLMValidator.class.getName() });
		dir = Files.createTempDirectory("silent").toFile();
		serverHome = StandIns.serverHome(dir, "wasadmin=Passw0rd!", "SKLMAdmin=Secr3t!x");
		// The keystore location stored in the database names a path for which no file is created.
		db = StandIns.database(dir, "/no/keystore");
		System.setProperty("java.io.tmpdir", dir.getPath());
		System.setProperty("host.job", "update");
		System.setProperty("host.profile", new File(dir, "profile.properties").getPath());
		// Needs HOME to be set. The port is read from the running server, because it was started
		// on port 0 and took a free one.
		StandIns.write(new File(System.getenv("HOME"), "sklm40properties/db2unix.srcit"), "export DB2INSTALLDIR=/opt/db2",
				"export DB2PORTSTART=" + db.getPort(), "export DB2ADMIN=" + StandIns.DB_USER, "export DB2DBNAME=sklmdb");
	}

	@AfterClass
	public static void stopDatabase() {
		// One database server serves all tests and is stopped once at the end.
		db.stop();
	}

	private static String validate(String baseVersion, String wasPassword, String sklmPassword, String dbPassword)
			throws Exception {
		// BASE_VERSION decides whether an inline update is allowed: 4.0 passes and 1.0 is refused.
		StandIns.write(new File(dir, "klmPrev.properties"), "TKLM_INSTALLED=true", "BASE_VERSION=" + baseVersion);
		StandIns.write(new File(dir, "profile.properties"), "user.WAS_HOME=" + serverHome,
				"user.TKLM_TIP_HOME=" + serverHome, "user.WAS_ADMIN_ID=wasadmin", "user.SKLM_ADMIN_USER=SKLMAdmin",
				"user.WAS_ADMIN_PASSWORD=" + EncryptionUtils.encrypt(wasPassword),
				"user.SKLM_ADMIN_PASSWORD=" + EncryptionUtils.encrypt(sklmPassword),
				"user.TKLM_DB_PWD=" + EncryptionUtils.encrypt(dbPassword));
		// The session is reset only after both files are rewritten, and only then is validation
		// run.
		HostSession.reset();
		HostSession session = HostSession.get();
		IStatus status = session.validateOfferingUserData(session.getAllJobs()[0].getOffering(),
				Collections.singletonMap("user.SKLM_ADMIN_USER", "SKLMAdmin"));
		return status.isOK() ? null : status.getMessage();
	}

	@Test
	public void silentUpdateChecksTheInstalledCredentials() throws Exception {
		assertEquals(null, validate("4.0", "Passw0rd!", "Secr3t!x", StandIns.DB_PASSWORD));
	}

	@Test
	public void silentUpdateReportsVersionAndEachWrongCredential() throws Exception {
		assertEquals(Messages.VER_NOT_SUPPORTED_FOR_INLINE, validate("1.0", "Passw0rd!", "Secr3t!x", StandIns.DB_PASSWORD));
		// Each call gets exactly one credential wrong, and the message names that credential. The
		// database password is checked by connecting to the server over JDBC.
		assertEquals(Messages.ERR_WRONG_DB2CREDENTIAL, validate("4.0", "Passw0rd!", "Secr3t!x", "wrong"));
		assertEquals(Messages.ERR_WRONG_WASCREDENTIAL, validate("4.0", "wrong", "Secr3t!x", StandIns.DB_PASSWORD));
		assertEquals(Messages.ERR_WRONG_SKLMCREDENTIAL, validate("4.0", "Passw0rd!", "wrong", StandIns.DB_PASSWORD));
	}
}
