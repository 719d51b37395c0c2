/*
 * Runs the uninstall logger action with class, index, method and message arguments and reads
 * sklmUninstall0.log back from a fresh java.io.tmpdir, where they come out as Cls#1 meth followed
 * by the message.
 */
package com.ibm.sklm.common.installer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The uninstall logger action, first in its JVM, names its own log. */
public class UnInstallLoggerTest {
	@Test
	public void writesClassIndexMethodAndMessageToTheUninstallLog() throws Exception {
		File tmp = Files.createTempDirectory("uninstall").toFile();
		System.setProperty("java.io.tmpdir", tmp.getPath());
		new SKLMSHUUnInstallLogger().run(null, new String[] { "Cls", "1", "meth", "uninstall step done" }, null, null);
		String log = new String(Files.readAllBytes(new File(tmp, "sklmUninstall0.log").toPath()));
		assertTrue(log, log.contains("Cls#1 meth"));
		assertTrue(log, log.contains("uninstall step done"));
	}
}
