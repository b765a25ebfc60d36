package com.quaneren.ed.eml;

import com.quaneren.ed.sql.EDDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Reads what the captured mail's file does not hold from the "mail" table.
 */
public class MailDatabaseHelper {
	private final EDDataSource source;

	public MailDatabaseHelper(EDDataSource ds) {
		source = ds;
	}

	/**
	 * The blind-copy addresses of the mail in that file; none where there is no row or no bcc.
	 */
	public Address[] getBcc(String emlFileName) throws IOException {
		try {
			Connection con = source.getConnection();
			try {
				PreparedStatement ps = con.prepareStatement("SELECT bcc FROM mail WHERE filename = ?");
				ps.setString(1, emlFileName);
				ResultSet rs = ps.executeQuery();
				String bcc = rs.next() ? rs.getString(1) : null;
				return bcc == null ? new Address[0] : InternetAddress.parse(bcc);
			} finally {
				con.close();
			}
		} catch (SQLException se) {
			throw new IOException(se.getMessage(), se);
		} catch (AddressException ae) {
			throw new IOException(ae.getMessage(), ae);
		}
	}
}
