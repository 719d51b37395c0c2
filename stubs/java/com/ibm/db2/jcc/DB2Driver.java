/*
 * Stand-in for the DB2 JDBC driver (DB2 can't be had here). It takes jdbc:db2://host:port/NAME
 * and hands the connection on to an H2 TCP server at that host and port, whose database NAME
 * (relative to the server's base directory) must exist; H2 checks the user and password.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver {
	private static final String PREFIX = "jdbc:db2://";

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		// host:port/NAME -> jdbc:h2:tcp://host:port/./NAME
		String location = url.substring(PREFIX.length());
		int slash = location.indexOf('/');
		String h2Url = "jdbc:h2:tcp://" + location.substring(0, slash) + "/./" + location.substring(slash + 1)
				+ ";IFEXISTS=TRUE";
		return new org.h2.Driver().connect(h2Url, info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
