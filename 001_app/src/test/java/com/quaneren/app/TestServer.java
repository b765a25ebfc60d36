package com.quaneren.app;

import com.quaneren.ed.sql.EDDataSource;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Starts the server as the start command does, in the tests' working directory, with the
 * repository's conf/resource.lst and conf/database.properties, and talks to it as a client does.
 */
public class TestServer {

	public static synchronized Bootstrap start() throws Exception {
		new File("logs").mkdirs();
		new File("conf").mkdirs();
		for (String conf : new String[] { "conf/resource.lst", "conf/database.properties" }) {
			Files.copy(new File(System.getProperty("basedir"), conf).toPath(), new File(conf).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return Bootstrap.getInstance();
	}

	/** Asks the Atom Server for the resource registered under the name. */
	public static Object lookup(String name) throws Exception {
		try (Socket socket = new Socket("localhost", 7432)) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(new Identity(name));
			out.flush();
			return new ObjectInputStream(socket.getInputStream()).readObject();
		}
	}

	/** Records a captured mail in the database. */
	public static void mail(String folder, String filename, String key, String bcc) throws Exception {
		start();
		try (Connection con = ((EDDataSource)Registry.getInstance().get(EDDataSource.IDENTITY)).getConnection()) {
			PreparedStatement ps = con.prepareStatement("REPLACE INTO mail (folder, filename, unique_key, bcc) VALUES (?, ?, ?, ?)");
			ps.setString(1, folder);
			ps.setString(2, filename);
			ps.setString(3, key);
			ps.setString(4, bcc);
			ps.executeUpdate();
		}
	}

}
