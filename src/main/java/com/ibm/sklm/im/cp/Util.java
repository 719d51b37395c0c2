package com.ibm.sklm.im.cp;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.sklm.im.cp.internal.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Utility class.
 * 
 */
public class Util {

	/** Constructor */
	private Util() {
	}

	/**
	 * Find the IOffering object representing a specific offering ID within a
	 * set of IAgentJobs.
	 * 
	 * @param offeringId
	 *            the offering id to find
	 * @param allJobs
	 *            the jobs to search
	 * @return the IOffering object for the specified ID if found in the jobs,
	 *         null otherwise
	 */
	public static IOffering findOffering(IAgentJob[] allJobs, String offeringId) {
		// Jobs without an offering are skipped; the first match wins, and null means no job
		// matched.
		for (IAgentJob job : allJobs) {
			IOffering offering = job.getOffering();
			if (offering != null
					&& offering.getIdentity().getId().equals(offeringId)) {
				return offering;
			}
		}
		return null;
	}

	public static boolean isWindows() {
		// Lowercasing lets the "win" prefix match names such as "Windows 10".
		if (System.getProperty(OS_NAME).toLowerCase()
				.startsWith(WINDOWS_OS)) {
			return true;
		}
		return false;
	}

	/**
	 * Get the WAS version
	 * 
	 * @param wasHome
	 * @return the version of a WAS directory passed in as <code>wasHome</code>
	 * @throws Exception
	 */
	public static String getWasVersion(String wasHome) throws Exception {
		File wasDir = new File(wasHome);

		File versionDir = new File(wasDir, VERSION_DIR);
		if (versionDir.isDirectory()) {
			File productFile = new File(versionDir, VERSION_FILE);
			if (productFile.isFile()) {
				// The whole file goes into one buffer sized from its length and is decoded with
				// the platform default charset.
				byte[] buf = new byte[(int) productFile.length()];
				try (FileInputStream fis = new FileInputStream(productFile)) {
					fis.read(buf);
				}
				String data = new String(buf);
				int start = data.indexOf(VERSION_START);
				if (start != -1) {
					return data.substring(start + VERSION_START.length(),
							data.indexOf(VERSION_END));
				}
			}
		}
		return "";
	}

	// definition for version.
	private static final String VERSION_START = "<version>"; //$NON-NLS-1$
	private static final String VERSION_END = "</version>"; //$NON-NLS-1$
	/**
	 * Resolved under wasHome, e.g. "/opt/WAS" gives "/opt/WAS/properties/version/WAS.product".
	 */
	private static final String VERSION_DIR = "/properties/version"; //$NON-NLS-1$
	private static final String VERSION_FILE = "WAS.product"; //$NON-NLS-1$
	private static final String WINDOWS_OS = "win"; //$NON-NLS-1$
	private static final String OS_NAME = "os.name"; //$NON-NLS-1$

	/**
	 * Run versionInfo script from WAS bin dir to check WAS version.
	 * 
	 * @param wasHome
	 * @return the version of WAS given its HOME
	 * @throws Exception
	 */
	public static String getWasVersionFromVersionInfoScript(String wasHome)
			throws Exception {
		String version = "";
		String binFilePath = wasHome + File.separator + "bin";
		File bin = new File(binFilePath);
		if (bin.isDirectory()) {
			String OS = System.getProperty("os.name");
			System.out.println("OS = " + OS);
			File verInfoFile = null;

			// This test looks for "windows" anywhere in the name, not the "win" prefix that
			// isWindows uses.
			if (OS.toLowerCase().contains("windows")) {
				verInfoFile = new File(bin, "versionInfo.bat");
			} else {
				verInfoFile = new File(bin, "versionInfo.sh");
			}

			// check versionInfo script under WAS_HOME.
			String message = null;
			InputStream instr = null, errstr = null;

			int value = -1;
			Process p = null;
			if (verInfoFile != null & verInfoFile.isFile()) {
				String cmd[] = null;
				if (OS.toLowerCase().contains("windows")) {
					cmd = new String[3];
					cmd[0] = "cmd";
					cmd[1] = "/c";
					cmd[2] = verInfoFile.getAbsolutePath();
				} else {
					cmd = new String[2];
					cmd[0] = "sh";
					cmd[1] = verInfoFile.getAbsolutePath();
				}
				try {
					Runtime rt = Runtime.getRuntime();
					p = rt.exec(cmd);
					instr = p.getInputStream();
					errstr = p.getErrorStream();
					// Standard output is read in full before the error stream; any non-blank error
					// output is raised as an exception.
					while ((value = instr.read()) != -1) {
						version = version + (char) value;
					}
					message = "";
					while ((value = errstr.read()) != -1) {
						message = message + (char) value;
					}
					if ((message != null) && (message.trim().length() > 0))
						throw new Exception(message);

				} catch (Exception e) {
					throw e;
				} finally {
					// ends the script if it still runs and closes its streams
					if (p != null)
						p.destroy();
				}

				/*
				 * Find the product name in the script output and extract the
				 * four-part version number that follows it.
				 */
				String msg = version.replace(
						System.getProperty("line.separator"), "");
				// With line separators removed, the product name and version sit on one line. A
				// second scan keeps only the four-part version. When nothing matches, the raw
				// script output is returned.
				String firstMatchStr = "IBM WebSphere Application Server(.)*";
				String secondMatchStr = "\\b\\d+\\.\\d+\\.\\d+\\.\\d+";
				final Pattern pattern = Pattern.compile(firstMatchStr
						+ secondMatchStr, Pattern.DOTALL);
				final Scanner scanner = new Scanner(msg);
				try {
					if ((msg.length() >= pattern.pattern().length())
							&& (scanner.hasNext())) {
						final String lineFound = scanner.findInLine(pattern);
						if (lineFound != null) {
							Scanner secondSearch = new Scanner(lineFound);
							final Pattern pattern2 = Pattern
									.compile(secondMatchStr);
							version = secondSearch.findInLine(pattern2);
						}
					}
				} catch (NullPointerException e) {
				} catch (IllegalStateException e) {
				} catch (Exception e) {
				}
			} else {
				// A WAS home without the versionInfo script is rejected.
				throw new Exception(Messages.ERR_CANNOT_FIND_VERSION_INFO);
			}
		} else {
			throw new Exception(Messages.ERR_INVALID_WAS_HOME);
		}
		return version;
	}
	
	public static boolean isAIX() {
		if (System.getProperty(OS_NAME).toLowerCase()
				.startsWith("aix")) {
			return true;
		}
		return false;
	}

	public static boolean isLinux() {
		if (System.getProperty(OS_NAME).toLowerCase()
				.contains("linux")) {
			return true;
		}
		return false;
	}

	/**
	 * return path with '/' instead of '\'
	 * 
	 * @param path
	 * @return
	 */
	public static String formatPath(String path) {
		// Null becomes an empty string, so the result is never null. For example, "C:\IBM\WAS"
		// gives "C:/IBM/WAS".
		if (path == null)
			path = "";
		return path.replace('\\', '/');
	}
}
