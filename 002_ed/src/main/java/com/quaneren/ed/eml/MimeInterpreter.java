/*
 * Parses one .eml file with JavaMail and reports what it finds to a MailWriter instead of building
 * output itself. interpret() sends the header fields first, then walks the part tree, then flushes
 * the writer. Each part becomes an HTML or text body, a file embedded under its cid: reference, an
 * attachment with a decoded or generated name, or a warning. MessagingException and IOException
 * raised while handling a part become warnings, so the other parts still reach the writer. The BCC
 * list comes from an optional MailDatabaseHelper.
 */
package com.quaneren.ed.eml;

import com.quaneren.ed.util.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MimeInterpreter {
	/**
	 * Compared against lower-cased lines, so any case of "Subject:" matches.
	 */
	private static final String HEADER_SUBJECT = "subject:";
	private final String ENCODER;
	private final Session session;
	/**
	 * Stays null with the one-argument constructor; then BCC is always written as empty.
	 */
	private MailDatabaseHelper database;

	public MimeInterpreter(String en) {
		ENCODER = en;
		Properties pr = new Properties();
		pr.setProperty("mail.mime.charset", ENCODER);
		session = Session.getDefaultInstance(pr);
	}

	public MimeInterpreter(String en, MailDatabaseHelper mdh) {
		this(en);
		database = mdh;
	}
	private String guessCharacterEncoding(String en) {
		if (en.indexOf("BIG-5") >= 0 || en.indexOf("BIG5") >= 0) return "BIG5";
		return null;
	}
	/**
	 * Decodes the file with ENCODER and takes the first line that starts with "subject:" in any
	 * case. An encoded-word value is decoded by MimeUtility. Returns "" when no such line exists.
	 */
	private String getSubject(File eml) throws IOException {
		String sub = "";
		FileInputStream fis = new FileInputStream(eml);
		InputStreamReader isr = new InputStreamReader(fis, ENCODER);
		BufferedReader br = new BufferedReader(isr);
		String s;
		try {
			while ((s = br.readLine()) != null) {
				if (!s.toLowerCase().startsWith(HEADER_SUBJECT)) continue;
				sub = s.substring(HEADER_SUBJECT.length()).trim();
				if (sub.startsWith("=?")) sub = MimeUtility.decodeText(sub);
				break;
			}
		} finally {
			fis.close();
		}
		return sub;
	}
	/**
	 * A missing name becomes a generated id plus ".unknown"; an encoded-word name is decoded.
	 */
	private String getFileName(String fn) throws IOException {
		if (fn == null) {
			fn = Utilities.generateId() + ".unknown";
		} else if (fn.startsWith("=?")) {
			fn = MimeUtility.decodeText(fn);
		}
		return fn;
	}
	/**
	 * Swaps null for an empty array, so the writer never receives a null list.
	 */
	private Address[] getAddresses(Address[] addrs) {
		if (addrs == null) addrs = new Address[0];
		return addrs;
	}

	/**
	 * An address list that fails to parse is reported as empty. BCC is not read from the message:
	 * for files whose name starts with "SMTP_", and only when a database is set, it is looked up
	 * by file name; otherwise it is empty.
	 */
	private void interpretHeader(Message msg, File eml, MailWriter mw) throws IOException, MessagingException {
		mw.writeSubject(getSubject(eml));
		try {
			mw.writeFrom(getAddresses(msg.getFrom()));
		} catch (AddressException ae) {
			mw.writeFrom(getAddresses(null));
		}
		try {
			mw.writeTo(getAddresses(msg.getRecipients(Message.RecipientType.TO)));
		} catch (AddressException ae) {
			mw.writeTo(getAddresses(null));
		}
		try {
			mw.writeCc(getAddresses(msg.getRecipients(Message.RecipientType.CC)));
		} catch (AddressException ae) {
			mw.writeCc(getAddresses(null));
		}
		String emlfn = eml.getName();
		if (emlfn.startsWith("SMTP_") && database != null) {
			mw.writeBcc(database.getBcc(emlfn));
		} else {
			mw.writeBcc(new InternetAddress[0]);
		}		
		mw.writeSentDate(msg.getSentDate());
	}

	/**
	 * Message is flat MimeMultipart is a Part. Therefore, my flow should adjust to it.
	 */
	private void interpretMimeMultipart(MimeMultipart mm, File eml, MailWriter mw) throws IOException, MessagingException {
		int c = mm.getCount();
		for (int i = 0; i < c; i++) {
			BodyPart bp = mm.getBodyPart(i);
			interpretContent(bp, eml, mw);
		}
	}

	/**
	 * Unlike a single-body extractor, every text and HTML part is passed to the writer in tree
	 * order, not just the first or the last.
	 */
	private void interpretContent(Part pa, File eml, MailWriter mw) throws IOException {
		try {
			String ctxtyp = pa.getContentType();
			Object ctx = pa.getContent();
			if (ctx instanceof MimeMultipart) {
				MimeMultipart mm = (MimeMultipart) ctx;
				interpretMimeMultipart(mm, eml, mw);
			} else if (ctx instanceof Part) {
				pa = (Part) ctx;
				interpretContent(pa, eml, mw);
			} else if (ctx instanceof String) {
				String msg;
				// A declared charset lets JavaMail's string stand; otherwise the raw bytes are
				// decoded with ENCODER.
				if (ctxtyp.indexOf("charset") > 0) {
					msg = (String) ctx;
				} else {
					InputStreamReader isr = new InputStreamReader(pa.getInputStream(), ENCODER);
					StringWriter sw = new StringWriter();
					Utilities.fetch(isr, sw);
					msg = sw.toString();
				}
				if (pa.isMimeType("text/html")) {
					mw.writeHtmlBody(msg);
				} else {
					// TODO: You still need to check for some corrupted mail. Some of them does not have reasonable content type.
					mw.writeTextBody(msg);
				}
			} else if ((ctxtyp.indexOf("text/html") >= 0)) {
				if (ctx instanceof InputStream) {
					InputStream is = (InputStream) ctx;
					InputStreamReader isr = new InputStreamReader(is, ENCODER);
					StringWriter sw = new StringWriter();
					Utilities.fetch(isr, sw);
					String html = sw.toString();
					mw.writeHtmlBody(html);
				}
			} else if (pa.isMimeType("image/gif") || pa.isMimeType("image/jpg") || pa.isMimeType("image/jpeg")
				|| pa.isMimeType("audio/x-wav")) {
				MimeBodyPart mbp = (MimeBodyPart) pa;
				InputStream is = mbp.getInputStream();
				String cid = mbp.getContentID();
				if (cid != null) {
					// "<img1@x>" becomes "cid:img1@x", the form an HTML body uses to refer to the
					// embedded file.
					cid = "cid:" + cid.substring(1, cid.length() - 1);
					mw.writeEmbedFile(cid, is);
				} else {
					String fn = getFileName(mbp.getFileName());
					mw.writeAttachmentFile(fn, is);
				}
			} else if ("attachment".equals(pa.getDisposition()) || "inline".equals(pa.getDisposition())) {
				InputStream is = pa.getInputStream();
				String fn = getFileName(pa.getFileName());
				mw.writeAttachmentFile(fn, is);
			} else {
				StringBuffer sb = new StringBuffer("unknwon content format (" ); 
				sb.append("ContentType=" + pa.getContentType());sb.append(',');
				sb.append("Description=" + pa.getDescription());sb.append(',');
				sb.append("Disposition=" + pa.getDisposition());sb.append(',');
				sb.append("Filename=" + pa.getFileName());
				sb.append(")");
				mw.writeWarningMessage(sb.toString());
			}
			return;
		} catch (UnsupportedEncodingException uee) {
			// Warns with the charset name from the message, then hands the raw part to writeBody,
			// decoded as BIG5 or with ENCODER. If the part stream can't be read, the whole .eml
			// file is handed over instead with the same charset.
			String e = uee.getMessage();
			mw.writeWarningMessage("unsupported character encoding (" + e + ")");
			e = guessCharacterEncoding(e);
			try {
				InputStream is = pa.getInputStream();
				InputStreamReader isr = (e != null) ? new InputStreamReader(is, e) : new InputStreamReader(is, ENCODER);
				mw.writeBody(isr);
			} catch (MessagingException me) {
				mw.writeWarningMessage(me.getClass().getName() + " : " + me.getMessage());
				FileInputStream fis = new FileInputStream(eml);
				InputStreamReader isr = (e != null) ? new InputStreamReader(fis, e) : new InputStreamReader(fis, ENCODER);
				mw.writeBody(isr);
			}
		} catch (MessagingException me) {
			mw.writeWarningMessage(me.getClass().getName() + " : " + me.getMessage());
		} catch (IOException ioe){
			mw.writeWarningMessage(ioe.getClass().getName() + " : " + ioe.getMessage());			
		}
	}

	/**
	 * Header parsing errors go to the caller. The file stream is closed by try-with-resources, and
	 * mw.flush() is reached only when both steps finish.
	 */
	public void interpret(File eml, MailWriter mw) throws Exception {
		try (FileInputStream fis = new FileInputStream(eml)) {
			MimeMessage msg = new MimeMessage(session, fis);
			interpretHeader(msg, eml, mw);
			interpretContent(msg, eml, mw);
			mw.flush();
		}
	}
	
	/**
	 * Runs one interpretation with BIG5, writing through a WebMailWriter into a fixed folder.
	 */
	public static void main(String[] args) throws Exception {
		MimeInterpreter mi = new MimeInterpreter("BIG5");
		File f = new File("c:/tmp/POP3_8iOi0B.eml");
		MailWriter mw = new WebMailWriter(f, new File("c:/tmp/aaa/"));
		mi.interpret(f, mw);
	}
}
