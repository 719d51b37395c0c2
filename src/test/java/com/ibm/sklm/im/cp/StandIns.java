package com.ibm.sklm.im.cp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.h2.tools.Server;

/** Sets up the stand-ins a test needs (a server home, a database on an H2 server, a keystore) and finds widgets. */
public class StandIns {
	public static final String DB_USER = "sklmdb41";
	public static final String DB_PASSWORD = "Db2Pass!";
	public static final String KEYSTORE_PASSWORD = "Ks3cret!";

	/** A copy of stubs/was with these users (name=password). */
	public static File serverHome(File dir, String... users) throws Exception {
		File home = new File(dir, "was");
		home.mkdirs();
		FileUtil.copy(new File("stubs/was"), home);
		for (File script : new File(home, "bin").listFiles())
			script.setExecutable(true);
		write(new File(home, "config/users.properties"), users);
		return home;
	}

	/** Database SKLMDB under dir/db, whose KMT_KEYSTR names the keystore, served over TCP. */
	public static Server database(File dir, String keystorePath) throws Exception {
		File data = new File(dir, "db");
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + new File(data, "SKLMDB").getAbsolutePath(), DB_USER,
				DB_PASSWORD); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE KMT_KEYSTR(KEYSTORELOCATION VARCHAR(1024))");
			try (PreparedStatement insert = c.prepareStatement("INSERT INTO KMT_KEYSTR VALUES(?)")) {
				insert.setString(1, keystorePath);
				insert.executeUpdate();
			}
		}
		return Server.createTcpServer("-tcpPort", "0", "-baseDir", data.getAbsolutePath()).start();
	}

	/** An empty JCEKS keystore with KEYSTORE_PASSWORD. */
	public static File keystore(File dir) throws Exception {
		File file = new File(dir, "keystore.jceks");
		KeyStore ks = KeyStore.getInstance("JCEKS");
		ks.load(null, null);
		try (FileOutputStream out = new FileOutputStream(file)) {
			ks.store(out, KEYSTORE_PASSWORD.toCharArray());
		}
		return file;
	}

	public static void write(File file, String... lines) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** The widgets of a type below root, in the order they were created. */
	public static <T extends Control> List<T> widgets(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(widgets(child, type));
		return found;
	}
}
