/*
 * Runs ScriptExecutor as the installer host does, with the working folder as the first argument
 * and the command line after it. The first run has the shell write pwd to a file to prove the
 * command starts in that folder. The second ends the command with exit code 3 and checks the
 * exception message and that its standard error line reached sklmInstaller0.log under this class's
 * own java.io.tmpdir.
 */
package com.ibm.sklm.common.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

/** The script invoke action as the host runs it. */
public class ScriptExecutorTest {
	private static File tmp;

	@BeforeClass
	public static void logIntoOwnTempDir() throws Exception {
		tmp = Files.createTempDirectory("actions").toFile();
		System.setProperty("java.io.tmpdir", tmp.getPath());
	}

	private static String log(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp, name).toPath()));
	}

	@Test
	public void scriptExecutorRunsTheCommandInTheFolderAndFailsOnNonZeroExit() throws Exception {
		File work = new File(tmp, "work");
		work.mkdirs();
		// Its output goes into a StringWriter that is never read.
		PrintWriter out = new PrintWriter(new StringWriter());
		new ScriptExecutor().run(null, new String[] { work.getPath(), "sh", "-c", "pwd > where.txt" }, out,
				new NullProgressMonitor());
		assertEquals(work.getCanonicalPath(), new String(Files.readAllBytes(new File(work, "where.txt").toPath())).trim());

		try {
			new ScriptExecutor().run(null, new String[] { work.getPath(), "sh", "-c", "echo broken >&2; exit 3" }, out,
					new NullProgressMonitor());
			fail("exit 3 is a failure");
		} catch (Exception e) {
			assertEquals("Execution failed, return code - 3", e.getMessage());
		}
		assertTrue(log("sklmInstaller0.log").contains("Error : broken"));
	}
}
