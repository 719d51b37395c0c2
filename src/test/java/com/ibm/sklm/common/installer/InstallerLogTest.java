/*
 * Checks that the permission-check tool creates and reports on a folder, and that SKLMLogger and
 * the SKLMSHULogger action write into sklmInstaller0.log. The class setup points java.io.tmpdir at
 * a new directory before any test runs, so the checked folder and the log land where log() reads
 * them.
 */
package com.ibm.sklm.common.installer;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The command-line tools and the install logger action; each JVM has one installer log. */
public class InstallerLogTest {
	private static File tmp;

	@BeforeClass
	public static void logIntoOwnTempDir() throws Exception {
		tmp = Files.createTempDirectory("actions").toFile();
		// Never restored, so it still holds for any later test in the same JVM.
		System.setProperty("java.io.tmpdir", tmp.getPath());
	}

	private static String log(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp, name).toPath()));
	}

	@Test
	public void toolsAndLoggersWriteTheInstallerLog() throws Exception {
		File checked = new File(tmp, "checked");
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured so the result line can be checked; finally puts the console back even
		// if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			PermissionCheckUtil.main(new String[] { checked.getPath() });
		} finally {
			System.setOut(console);
		}
		assertTrue(checked.isDirectory());
		assertTrue(printed.toString().contains("Read,Write & Execute result = true"));

		SKLMLogger.main(new String[0]);
		new SKLMSHULogger().run(null, new String[] { "install step done" }, null, null);
		String log = log("sklmInstaller0.log");
		assertTrue(log.contains("testing SKLMLogger"));
		assertTrue(log.contains("install step done"));
	}
}
