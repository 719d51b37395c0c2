/*
 * Runs the console version of the install page with scripted stdin and captured stdout. It checks
 * the prompts and error lines that were printed and the profile file written at the end. The
 * answers trace one session: an empty line accepts the default WAS admin ID, and an empty password
 * is refused. A mismatched confirmation makes both passwords be asked again, and port 1023 is
 * refused before 19443 is accepted.
 */
package com.ibm.sklm.im.cp.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.common.core.api.utils.EncryptionUtils;
import com.ibm.sklm.im.cp.internal.Messages;

import hoststandin.HostSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Properties;
import java.util.Queue;

import org.junit.Test;

/** The console page of a Linux install, answered on stdin as a user types. */
public class ConsolePageTest {

	/** Stdin as a terminal hands it over: one typed line per read. */
	private static InputStream typed(String... lines) {
		// Each queued entry is one answer plus its newline, so a reader receives at most one
		// answer per read call, as from a terminal.
		final Queue<byte[]> queue = new ArrayDeque<byte[]>();
		for (String line : lines)
			queue.add((line + "\n").getBytes(StandardCharsets.UTF_8));
		return new InputStream() {
			public int read() {
				byte[] one = new byte[1];
				// Delegates to the array read, and passes its -1 on at end of input.
				return read(one, 0, 1) < 0 ? -1 : one[0];
			}

			public int read(byte[] b, int off, int len) {
				byte[] line = queue.peek();
				// Once every answer is used up, the stream reports end of input.
				if (line == null)
					return -1;
				int n = Math.min(len, line.length);
				System.arraycopy(line, 0, b, off, n);
				queue.poll();
				if (n < line.length)
					queue.add(java.util.Arrays.copyOfRange(line, n, line.length));
				return n;
			}
		};
	}

	@Test
	public void asksEachFieldReasksRefusedAndMismatchedAnswersAndWritesTheProfile() throws Exception {
		File tmp = Files.createTempDirectory("console").toFile();
		File profileFile = new File(tmp, "profile.properties");
		System.setProperty("java.io.tmpdir", tmp.getPath());
		System.setProperty("host.profile", profileFile.getPath());
		HostSession.reset();
		new File(System.getenv("HOME")).mkdirs();

		// The real stdout is saved and restored in finally, so an exception from perform does not
		// leave the output captured.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(typed("", "", "Passw0rd!", "Passw0rd?", "Passw0rd!", "Passw0rd!", "sklmadmin", "Secr3t!x",
				"Secr3t!x", "1023", "19443"));
		// Autoflush is on so every prompt reaches the buffer as soon as it is printed.
		System.setOut(new PrintStream(printed, true));
		try {
			new SKLMTextCustomPanel().perform();
		} finally {
			System.setOut(console);
		}
		String out = printed.toString();
		// The default WAS admin ID is shown in brackets after the arrow, and the first empty
		// answer takes it.
		assertTrue(out, out.contains(Messages.WAS_ADMIN_ID_DESC + "\n-----> [wasadmin] "));
		assertTrue(out, out.contains("Error: " + Messages.ERR_EMPTY_WAS_ADMIN_PASSWORD));
		assertTrue(out, out.contains("The passwords for " + Messages.LBL_WAS_ADMIN_GRP + " do not match."));
		assertTrue(out, out.contains("Error: " + Messages.ERR_PORT_INVALID));

		Properties profile = new Properties();
		try (FileInputStream in = new FileInputStream(profileFile)) {
			profile.load(in);
		}
		assertEquals("wasadmin", profile.getProperty("user.WAS_ADMIN_ID"));
		assertEquals("Passw0rd!", EncryptionUtils.decrypt(profile.getProperty("user.WAS_ADMIN_PASSWORD")));
		// This encryption is deterministic, so equal stored strings mean the confirmation matched
		// the password.
		assertEquals(profile.getProperty("user.WAS_ADMIN_PASSWORD"), profile.getProperty("user.WAS_ADMIN_CONF_PWD"));
		assertEquals("sklmadmin", profile.getProperty("user.SKLM_ADMIN_USER"));
		assertEquals("Secr3t!x", EncryptionUtils.decrypt(profile.getProperty("user.SKLM_ADMIN_PASSWORD")));
		assertEquals("19443", profile.getProperty("user.SKLM_APP_PORT"));
	}
}
