package com.ibm.sklm.common.installer;

import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Shares one logger per JVM. The prefix of the first getLogger call fixes the file name, and later
 * prefixes are ignored.
 */
public class SKLMLogger {
	/**
	 * 10 * 1000 * 1000 = 10,000,000 bytes per file before rotating.
	 */
	private final static int fileSizeLimit = 10 * 1000 * 1000; //10 MB
	private final static int maxFileCount = 10; //maximum number of files to create
	private final static Level logLevel = Level.FINE; //logging level, minimum logging level that will be logged
	private static SKLMLogger _logger = null; // single instance of the logger object
	private Handler fhLog = null; //file handler that will write the log entries
	private Logger logger = null; //java logger object

    private SKLMLogger(String prefix) {
        logger = Logger.getLogger("SKLMInstaller");
        try {
            // %t is the temp directory and %g the generation number. For example, prefix
            // sklmInstaller gives sklmInstaller0.log to sklmInstaller9.log, appended to across
            // runs.
            fhLog = new FileHandler("%t/" + prefix + "%g.log", fileSizeLimit,
                    maxFileCount, true);
        } catch (Exception e) {
            System.out
                    .println("Error creating file handler, using console handler");
            e.printStackTrace();
            fhLog = new ConsoleHandler();
        }
        fhLog.setFormatter(new SimpleFormatter());
        // this is important since this will disable the default root handler.
        Logger rootLogger = Logger.getLogger("");
        // reset clears the handlers of every logger in the JVM. It must run before addHandler, or
        // fhLog would be removed too.
        LogManager.getLogManager().reset();
        while (rootLogger.getHandlers().length > 0) {
            rootLogger.removeHandler(rootLogger.getHandlers()[0]);
        }
        logger.addHandler(fhLog);
        // The log methods write at INFO, which is above FINE, so every entry is written.
        logger.setLevel(logLevel);
    }

	/**
	 * return a new, or existing SKLMLogger logger object
	 * 
	 * @return SKLMLogger object
	 */
	public static synchronized SKLMLogger getLogger(String prefix) {
		if (_logger == null || _logger.logger == null) {
			_logger = new SKLMLogger(prefix);
		}
		return _logger;
	}

	public static synchronized SKLMLogger getLogger() {
		return getLogger("sklmInstaller");
	}

	public void log(String className, String methodName, String message) {
		logger.logp(Level.INFO, className, methodName, message);
	}

	public void log(String className, String index, String methodName, String message) {
		logger.logp(Level.INFO, className+"#"+index, methodName, message);
	}

	public void log(String className, String index, String methodName, String message, Throwable t) {
		logger.logp(Level.INFO, className+"#"+index, methodName, message, t);
	}

	/**
	 * Logs with empty class and method names.
	 */
	public void log(String message) {
		log("","",message);
	}

	public void close() {
		if (fhLog != null) {
			fhLog.close();
		}
	}
	
	public static void main(String[] cmdArgs) {
		SKLMLogger sklmLogger = SKLMLogger.getLogger();
		sklmLogger.log("SKLMLogger","main", "testing SKLMLogger");
	}


}
