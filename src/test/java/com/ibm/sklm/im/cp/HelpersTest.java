/*
 * Exercises the installer helpers against fixtures built once in a temp directory that is also
 * java.io.tmpdir: a server home with one user and an H2 database holding a keystore path. Cases
 * cover the query helper, server version lookup, database user checks, keystore checks and open
 * files, stopping the server, version ordering and file utilities.
 */
package com.ibm.sklm.im.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sklm.im.cp.internal.Messages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The command-line DB helper and the helpers the plug-in offers, against the stand-ins. */
public class HelpersTest {
	private static File dir;
	private static File serverHome;
	private static Server db;

	@BeforeClass
	public static void standIns() throws Exception {
		dir = Files.createTempDirectory("helpers").toFile();
		System.setProperty("java.io.tmpdir", dir.getPath());
		serverHome = StandIns.serverHome(dir, "wasadmin=Passw0rd!");
		// This path is what DB2QueryHelper.main prints below; the test never creates a file there.
		db = StandIns.database(dir, "/var/keystore.jceks");
	}

	@AfterClass
	public static void stopDatabase() {
		db.stop();
	}

	@Test
	public void db2QueryHelperMainPrintsTheKeystorePath() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			DB2QueryHelper.main(new String[] { "localhost", String.valueOf(db.getPort()), "sklmdb", StandIns.DB_USER,
					StandIns.DB_PASSWORD });
		} finally {
			System.setOut(console);
		}
		assertTrue(printed.toString(), printed.toString().contains("Path = /var/keystore.jceks"));
	}

	@Test
	public void serverVersionFromProductFileAndVersionScript() throws Exception {
		assertEquals("9.0.5.14", Util.getWasVersion(serverHome.getPath()));
		assertEquals("9.0.5.14", Util.getWasVersionFromVersionInfoScript(serverHome.getPath()));
		// A folder that is not a server home yields an empty version from the product file, while
		// the version script route throws for a path that does not exist.
		assertEquals("", Util.getWasVersion(dir.getPath()));
		try {
			Util.getWasVersionFromVersionInfoScript(new File(dir, "none").getPath());
			fail("no server home there");
		} catch (Exception e) {
			assertEquals(Messages.ERR_INVALID_WAS_HOME, e.getMessage());
		}
	}

	@Test
	public void db2CommandLineChecksTheUser() throws Exception {
		File db2Home = new File(dir, "db2");
		new File(db2Home, "lib").mkdirs();
		// The client home gets the stubs/db2 files, an executable bin/db2, the H2 driver jar in
		// lib, a catalog entry for the local port and a properties file under HOME.
		FileUtil.copy(new File("stubs/db2"), db2Home);
		new File(db2Home, "bin/db2").setExecutable(true);
		FileUtil.copy(new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				new File(db2Home, "lib"));
		StandIns.write(new File(db2Home, "cfg/catalog"), "SKLMDB=localhost:" + db.getPort());
		StandIns.write(new File(System.getenv("HOME"), "tklmV2properties/db2unix.srcit"), "DB2INSTALLDIR=" + db2Home,
				"DB2DBNAME=sklmdb");

		assertTrue(new DB2UserValidator("2.5").validateUserDetails(StandIns.DB_USER, StandIns.DB_PASSWORD));
		DB2UserValidator wrong = new DB2UserValidator("2.5");
		// A wrong password returns false and leaves a message naming the user.
		assertFalse(wrong.validateUserDetails(StandIns.DB_USER, "wrong"));
		assertEquals("The user name or password of " + StandIns.DB_USER + " is not valid.", wrong.getErrorMessage());

		// a user whose name, in the connect output, holds the digits of the bad-credentials reason
		try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + db.getPort() + "/./SKLMDB",
				StandIns.DB_USER, StandIns.DB_PASSWORD);
				PreparedStatement create = c.prepareStatement("CREATE USER SKLMDB24 PASSWORD ?")) {
			create.setString(1, StandIns.DB_PASSWORD);
			create.execute();
		}
		// H2 upper-cases the unquoted name, yet the lower-case name still validates.
		assertTrue(new DB2UserValidator("2.5").validateUserDetails("sklmdb24", StandIns.DB_PASSWORD));
	}

	@Test
	public void keystoreValidatorChecksThePasswordAndClosesTheFile() throws Exception {
		String keystore = StandIns.keystore(dir).getPath();
		File fds = new File("/proc/self/fd");
		// A first call before counting keeps anything opened only on first use out of the
		// comparison.
		assertTrue(new KeyStoreValidator().validateKeystorePassword(keystore, StandIns.KEYSTORE_PASSWORD));
		// other threads of this JVM may open a file meanwhile, so a leak is one that every round shows
		boolean leaked = true;
		// Up to three rounds, stopping at the first without growth: 40 descriptors growing to 41,
		// then 40 staying 40, ends with no leak.
		for (int round = 0; round < 3 && leaked; round++) {
			int open = fds.list().length;
			assertTrue(new KeyStoreValidator().validateKeystorePassword(keystore, StandIns.KEYSTORE_PASSWORD));
			assertFalse(new KeyStoreValidator().validateKeystorePassword(keystore, "wrong"));
			leaked = fds.list().length > open;
		}
		assertFalse(leaked);
	}

	@Test(timeout = 60000)
	public void stopWasServerStopsOnlyTheServerValidationStarted() throws Exception {
		File started = new File(serverHome, "state/server1.started");
		WASUserValidator validator = new WASUserValidator();
		assertTrue(validator.validateWASUser(serverHome.getPath(), "server1", "wasadmin", "Passw0rd!"));
		assertTrue(started.isFile());
		// The validator that started the server stops it.
		validator.stopWASServer(serverHome.getPath(), "server1", "wasadmin", "Passw0rd!");
		assertFalse(started.exists());

		StandIns.write(started);
		// A fresh validator did not start this server, so stopping leaves it running.
		new WASUserValidator().stopWASServer(serverHome.getPath(), "server1", "wasadmin", "Passw0rd!");
		assertTrue(started.exists());

		started.delete();
		validator = new WASUserValidator();
		assertTrue(validator.validateWASUser(serverHome.getPath(), "server1", "wasadmin", "Passw0rd!"));
		// Stopping with a wrong password leaves it running too.
		validator.stopWASServer(serverHome.getPath(), "server1", "wasadmin", "wrong");
		assertTrue(started.exists());
	}

	@Test
	public void productVersionsOrderAndFilesCopyAndDelete() throws Exception {
		assertTrue(new ProductVersion("2.5").compareTo(new ProductVersion("2.0")) > 0);
		assertTrue(new ProductVersion("4.0.1").compareTo(new ProductVersion("4.0.0.9")) > 0);
		assertEquals(new ProductVersion("3.0"), new ProductVersion("3.0.0.0"));
		assertTrue(new ProductVersion("4.0.1").isWithinServicePack(new ProductVersion("4.0.0.9")));
		assertFalse(new ProductVersion("3.0").isWithinServicePack(new ProductVersion("4.1")));
		assertFalse(new ProductVersion("4.0").isWithinServicePack(new ProductVersion("3.1")));

		File copy = new File(dir, "copy");
		copy.mkdirs();
		FileUtil.copy(serverHome, copy);
		// The copied file must have the same CRC32 checksum, and deleteDirectory must remove the
		// whole tree and report true.
		assertEquals(FileUtil.createCRC32Checksum(new File(serverHome, "bin/serverStatus.sh")),
				FileUtil.createCRC32Checksum(new File(copy, "bin/serverStatus.sh")));
		assertTrue(FileUtil.deleteDirectory(copy));
		assertFalse(copy.exists());
	}
}
