/*
 * Turns one .eml file into an HTML page in a destination folder. translate() copies the raw
 * message beside the page as <name>.txt, parses it with JavaMail, then writes index.html in UTF-8
 * in this order: a header table, a source link, an attachment table and the body. extractContent()
 * walks the part tree recursively. It collects the chosen body text into one shared StringBuffer
 * and saves gif, jpeg and wav parts and other attachments as files, filling a shared name list.
 * The body is written only after the walk ends, so cid: rewrites and the attachment list are
 * complete, and appendContent() can highlight keywords in the text between tags.
 */
package com.quaneren.ed.eml;

import com.quaneren.ed.util.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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

public class MimeExtractor {
	/**
	 * Opening tag that mark() puts around each keyword hit; the hit is closed with "</B>".
	 */
	public static final String HIGHLIGHT = "<B style=\"color:black;background-color:#ffff66\">";
	private final Session session;
	/**
	 * Counter behind generated file names. It keeps growing across every translate() on this
	 * instance, so names stay unique per instance rather than per message.
	 */
	private int fileIndex = 0;
	/**
	 * Charset given to the session as mail.mime.charset, and used to decode parts that declare no
	 * charset.
	 */
	private final String ENCODER;
	public MimeExtractor(String en) {
		ENCODER = en;
		Properties pr = new Properties();
		pr.setProperty("mail.mime.charset", ENCODER);
		// Session.getDefaultInstance returns the JVM-wide default session, so this charset
		// property takes effect only if this call is the one that creates it.
		session = Session.getDefaultInstance(pr);
	}
	// ///////////////////////////////////////////////////////////////////////////////
	// Utilities
	// ///////////////////////////////////////////////////////////////////////////////
	private synchronized String generateFileName(String ext) {
		// With fileIndex 3 and ext "dat" this returns "3.dat" and leaves the counter at 4.
		// Synchronized, so two threads never get the same number.
		String fn = fileIndex + "." + ext;
		fileIndex++;
		return fn;
	}

	/**
	 * Compares canonical paths, which resolves ".." and links. The added trailing separator stops
	 * a sibling such as /out2/x from counting as inside /out.
	 */
	static boolean isInside(File base, File f) throws IOException {
		String bp = base.getCanonicalFile().getPath();
		if (!bp.endsWith(File.separator)) bp = bp + File.separator;
		return f.getCanonicalFile().getPath().startsWith(bp);
	}

	/**
	 * Replaces each occurrence of org in cnt in place, from left to right. Text that only appears
	 * because of an inserted tar is not searched again.
	 */
	static void replace(StringBuffer cnt, String org, String tar) {
		int j, i = 0, len = org.length();
		while ((i = cnt.indexOf(org, i)) >= 0) {
			j = i + len;
			cnt.replace(i, j, tar);
			// continue searching right after the inserted replacement
			i += tar.length();
		}
	}

	/**
	 * The text with '&', '<' and '>' written as character references, to stand as text in a page.
	 */
	static String escape(String txt) {
		return txt == null ? null : txt.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The file name as a link path: form encoding writes a space as '+', which a path keeps as a plus.
	 */
	static String encodeLink(String fn) throws UnsupportedEncodingException {
		return URLEncoder.encode(fn, "UTF-8").replace("+", "%20");
	}

	/**
	 * Builds HTML line by line: each non-empty line is escaped and followed by a margin-less <p>,
	 * and each empty line becomes a bare <p>. For "a\n\nb" the result is "a<p …><p>b<p …>".
	 */
	static String format(String txt) throws IOException {
		StringReader sr = new StringReader(txt);
		BufferedReader br = new BufferedReader(sr);
		StringBuffer sb = new StringBuffer();
		String s;
		while ((s = br.readLine()) != null) {
			if (s.length() > 0) {
				sb.append(escape(s));
				sb.append("<p style=\"margin-left: -1; margin-top: 0; margin-bottom: 0\">");
			} else {
				sb.append("<p>");
			}
		}
		return sb.toString();
	}

	/**
	 * Gets an unsupported charset name taken from an exception message. Returns the Java name BIG5
	 * when the name contains "BIG-5" or "BIG5" (case-sensitive), otherwise null, and then callers
	 * fall back to ENCODER.
	 */
	private String guessCharacterEncoding(String en) {
		if (en.indexOf("BIG-5") >= 0 || en.indexOf("BIG5") >= 0) return "BIG5";
		return null;
	}

	/**
	 * Returns "BIG5" whatever the bytes are. It is protected, so a subclass can replace it.
	 */
	protected String guessCharacterEncoding(byte[] dat, int off, int siz) {
		return "BIG5";
	}

	/**
	 * Scans the raw file as bytes for the first line that starts exactly with "Subject:"
	 * (case-sensitive). The value is decoded with the guessed charset only when it holds no "=?"
	 * encoded word. In that case, or when no such line exists, the result is null.
	 */
	protected String guessSubject(File eml) throws IOException {
		byte[] tar = "Subject:".getBytes();
		String subject = null;
		FileInputStream fis = new FileInputStream(eml);
		LineInputStream lis = new LineInputStream(fis);
		byte[] l;
		while ((l = lis.readLine()) != null) {
			if (l.length < tar.length) continue;
			// A mismatch sets l to null, which ends this loop and makes the next check skip the
			// line.
			for (int i = 0; l != null && i < tar.length; i++) {
				if (l[i] != tar[i]) l = null;
			}
			if (l == null) continue;
			// val is used only for the "=?" test; the subject itself is rebuilt from the same
			// bytes with the guessed charset.
			String val = new String(l, tar.length, l.length - tar.length).trim();
			if (val.indexOf("=?") < 0) {
				String ec = guessCharacterEncoding(l, tar.length, l.length - tar.length);
				subject = new String(l, tar.length, l.length - tar.length, ec).trim();
			}
			break;
		}
		fis.close();
		return subject;
	}

	/**
	 * When the raw byte scan gives null, falls back to the subject as JavaMail decodes it.
	 */
	protected String guessSubject(Message mm, File eml) throws IOException, MessagingException {
		String sub = guessSubject(eml);
		if (sub == null) {
			sub = mm.getSubject();
		}
		return sub;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// HTML manipulation
	// ///////////////////////////////////////////////////////////////////////////////
	protected String waitForTagHead(Reader r) throws IOException {
		// Reads characters up to and including the next '<' and returns the text before it; the
		// '<' is consumed but not returned. Returns null only when the reader is already at its
		// end, so text that ends without a '<' is returned once and null comes on the next call.
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = r.read()) != -1 && c != '<') {
			sb.append((char) c);
		}
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * Copies characters to w up to and including the next '>', or to the end of input.
	 */
	protected void waitForTagTail(Reader r, Writer w) throws IOException {
		int read;
		while ((read = r.read()) != -1) {
			char ch = (char) read;
			w.write(ch);
			if (ch == '>') break;
		}
	}

	/**
	 * Wraps each case-insensitive occurrence of k in src with HIGHLIGHT…</B>, keeping src's own
	 * letters. With src "Hello hello" and k "HELLO", both words come out marked, with the space
	 * between them left as is.
	 */
	protected String mark(String src, String k) {
		StringBuffer sb = new StringBuffer();
		String tsrc = src.toUpperCase();
		String tk = k.toUpperCase();
		int len = tk.length();
		int s = tsrc.length();
		int i = 0, a;
		while (i < s) {
			a = tsrc.indexOf(tk, i);
			if (a < 0) {
				sb.append(src.substring(i));
				break;
			}
			sb.append(src.substring(i, a));
			sb.append(HIGHLIGHT);
			sb.append(src.substring(a, a + len));
			sb.append("</B>");
			i = a + len;
		}
		return sb.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Extractor utilties
	// ///////////////////////////////////////////////////////////////////////////////
	private void extractAddress(Address[] addrs, PrintWriter out) {
		// Prints each bare address followed by "; ". Addresses that are not InternetAddress are
		// skipped, and a null array prints nothing.
		if (addrs == null) return;
		for (int i = 0; i < addrs.length; i++) {
			Address addr = addrs[i];
			if (addr instanceof InternetAddress) {
				InternetAddress ia = (InternetAddress) addr;
				out.print(ia.getAddress());
				out.print("; ");
			}
		}

	}

	/**
	 * The META line declares UTF-8 to match the writer that translate() opens. When an address
	 * list can't be parsed, its cell stays empty. A missing subject or date prints as "null".
	 */
	private void appendHeader(Message msg, File eml, PrintWriter out) throws IOException, MessagingException {
		out.println("<META http-equiv=Content-Type content=\"text/html; charset=UTF-8\">");
		out.print("<table width=100%>");
		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>Subject</b></td><td bgcolor=\"#6699FF\">");
		out.print(escape(guessSubject(msg, eml)));
		out.print("</td></tr>");

		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>From</b></td><td bgcolor=\"#6699FF\">");
		try {
			extractAddress(msg.getFrom(), out);
		} catch (AddressException ae) {
		}
		out.print("</td></tr>");
		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>To</b></td><td bgcolor=\"#6699FF\">");
		try {
			extractAddress(msg.getRecipients(Message.RecipientType.TO), out);
		} catch (AddressException ae) {
		}
		out.print("</td></tr>");
		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>CC</b></td><td bgcolor=\"#6699FF\">");
		try {
			extractAddress(msg.getRecipients(Message.RecipientType.CC), out);
		} catch (AddressException ae) {
		}
		out.print("</td></tr>");

		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>BCC</b></td><td bgcolor=\"#6699FF\">");
		try {
			extractAddress(msg.getRecipients(Message.RecipientType.BCC), out);
		} catch (AddressException ae) {
		}
		out.print("</td></tr>");

		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>Date</b></td><td bgcolor=\"#6699FF\">");
		out.print(msg.getSentDate());
		out.print("</td></tr>");
		out.println("</table>");
	}

	/**
	 * Message is flat MimeMultipart is a Part. Therefore, my flow should adjust to it.
	 */
	private void extractMimeMultipart(MimeMultipart mm, PrintWriter out, File dst, StringBuffer cnt, List atts)
		throws IOException, MessagingException {
		// Visits each body part in order; all of them share the same cnt buffer and atts list.
		int c = mm.getCount();
		for (int i = 0; i < c; i++) {
			BodyPart bp = mm.getBodyPart(i);
			extractContent(bp, out, dst, cnt, atts);
		}
	}

	/**
	 * Checks the decoded content object first and the MIME type after. Multiparts and nested
	 * messages recurse, and strings become body text, so only content that is not a string reaches
	 * the type checks below.
	 */
	private void extractContent(Part pa, PrintWriter out, File dst, StringBuffer cnt, List atts) throws IOException,
		MessagingException {
		try {
			String ctxtyp = pa.getContentType();
			Object ctx = pa.getContent();
			if (ctx instanceof MimeMultipart) {
				MimeMultipart mm = (MimeMultipart) ctx;
				extractMimeMultipart(mm, out, dst, cnt, atts);
			} else if (ctx instanceof Part) {
				pa = (Part) ctx;
				extractContent(pa, out, dst, cnt, atts);
			} else if (ctx instanceof String) {
				String msg;
				// A declared charset (found past index 0) lets JavaMail's decoded string stand;
				// without one, the raw stream is decoded with ENCODER.
				if (ctxtyp.indexOf("charset") > 0) {
					msg = (String) ctx;
				} else {
					InputStreamReader isr = new InputStreamReader(pa.getInputStream(), ENCODER);
					StringWriter sw = new StringWriter();
					Utilities.fetch(isr, sw);
					msg = sw.toString();
				}
				// An HTML part replaces whatever body was collected, so the last HTML part wins
				// over an earlier plain-text version. A plain-text part is used only if nothing
				// came before it; later text parts are only logged.
				if (pa.isMimeType("text/html")) {
					cnt.setLength(0);
					cnt.append(msg);
					cnt.append("\r\n");
				} else if (cnt.length() > 0) {
					System.out.println("\t1 : " + pa.getContentType());
				} else {
					// regular text, and you have not seen any text yet.
					msg = format(msg);
					cnt.append(msg);
				}
			} else if ((ctxtyp.indexOf("text/html") >= 0)) {
				// HTML that arrives as a stream goes straight to out, not into cnt. It therefore
				// lands before the attachment table and gets no keyword marks.
				if (ctx instanceof InputStream) {
					InputStream is = (InputStream) ctx;
					InputStreamReader isr = new InputStreamReader(is, ENCODER);
					Utilities.fetch(isr, out);
				}
			} else if (pa.isMimeType("image/gif") || pa.isMimeType("image/jpg") || pa.isMimeType("image/jpeg")
				|| pa.isMimeType("audio/x-wav")) {
				MimeBodyPart mbp = (MimeBodyPart) pa;
				InputStream is = mbp.getInputStream();
				String fn = mbp.getFileName();
				// A part with no name, or whose name would leave dst, is saved under a generated
				// ".dat" name.
				if (fn == null || !isInside(dst, new File(dst, fn))) fn = generateFileName("dat");

				File f = new File(dst, fn);
				FileOutputStream fos = new FileOutputStream(f);
				try {
					Utilities.fetch(is, fos);
				} finally {
					fos.close();
					is.close();
				}
				String cid = mbp.getContentID();
				if (cid != null) {
					// The Content-ID carries angle brackets, so "<img1@x>" becomes "cid:img1@x".
					// Each such reference in cnt becomes the saved file name. Only body text
					// collected before this part is rewritten.
					cid = "cid:" + cid.substring(1, cid.length() - 1);
					replace(cnt, cid, fn);
				} else {
					atts.add(fn);
				}
			} else if ("attachment".equals(pa.getDisposition()) || "inline".equals(pa.getDisposition())) {
				InputStream is = pa.getInputStream();
				String fn = pa.getFileName();
				if (fn == null) fn = generateFileName("jpg");
				File f = new File(dst, fn);
				if (!isInside(dst, f)) {
					fn = generateFileName("jpg");
					f = new File(dst, fn);
				}
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(f);
				} catch (FileNotFoundException fnfe) {
					fn = generateFileName("jpg");
					f = new File(dst, fn);
					fos = new FileOutputStream(f);
				}
				try {
					Utilities.fetch(is, fos);
				} finally {
					fos.close();
					is.close();
				}
				atts.add(fn);
			} else {
				System.out.println("\t2: content type : " + pa.getContentType());
				System.out.println("\t2: description  :" + pa.getDescription());
				System.out.println("\t2: disposition  :" + pa.getDisposition());
				System.out.println("\t2: file name    :" + pa.getFileName());
			}
			return;
		} catch (UnsupportedEncodingException uee) {
			// The exception message holds the charset name JavaMail could not use. The raw part is
			// then decoded as BIG5 or with ENCODER and written straight to out, not into cnt.
			String e = uee.getMessage();
			System.out.println("\t3 Unsupported encoding : " + e);
			e = guessCharacterEncoding(e);
			InputStream is = pa.getInputStream();
			InputStreamReader isr = (e != null) ? new InputStreamReader(is, e) : new InputStreamReader(is, ENCODER);
			Utilities.fetch(isr, out);
		}

	}

	/**
	 * Links to the raw copy that translate() saved as <fn>.txt beside index.html.
	 */
	private void appendSrcEml(String fn, PrintWriter out) {
		out.print("<table width=100%>");
		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>Source</b></td><td bgcolor=\"#6699FF\">");
		out.print("<a href=\"" + fn + ".txt\">" + fn + "</a>");
		out.print("</td></tr>");
		out.println("</table>");
	}

	/**
	 * Lists saved files as links relative to index.html. A name still in "=?" encoded-word form is
	 * shown decoded. When its decoded form has an extension, the file on disk is renamed to add
	 * that extension, and the link points to the new name. For example, a name decoding to
	 * "report.pdf" gets ".pdf" appended.
	 */
	private void appendAttachments(List atts, File dst, PrintWriter out) throws IOException {
		if (atts.isEmpty()) return;
		out.print("<table width=100%>");
		out.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>Attachment</b></td><td bgcolor=\"#6699FF\">");
		Iterator iter = atts.iterator();
		while (iter.hasNext()) {
			String fn = (String) iter.next();
			if (fn.startsWith("=?")) {
				String fnn = MimeUtility.decodeText(fn);
				int i = fnn.lastIndexOf(".");
				if (i > 0) {
					String ext = fnn.substring(i);
					out.print("<a href=\"" + encodeLink(fn) + ext + "\">" + escape(fnn) + "</a>&nbsp;");
					File f = new File(dst, fn);
					f.renameTo(new File(dst, fn + ext));
				} else {
					out.print("<a href=\"" + encodeLink(fn) + "\">" + escape(fnn) + "</a>&nbsp;");
				}
			} else {
				out.print("<a href=\"" + encodeLink(fn) + "\">" + escape(fn) + "</a>&nbsp;");
			}
		}
		out.print("</td></tr>");
		out.println("</table>");
	}

	/**
	 * With keywords, only the text between tags is marked; each tag is copied as it stands, so tag
	 * names and attributes stay untouched. With null kws the body is printed as it is.
	 */
	private void appendContent(StringBuffer cnt, List kws, PrintWriter out) throws IOException {
		if (kws != null) {
			StringReader sr = new StringReader(cnt.toString());
			BufferedReader br = new BufferedReader(sr);
			// markup is the inserted tag text in upper case. A keyword found in it, such as
			// "color" or "b", is skipped so that it can't mark inside a highlight that an earlier
			// keyword added.
			String ctx, markup = (HIGHLIGHT + "</B>").toUpperCase();
			while ((ctx = waitForTagHead(br)) != null) {
				Iterator it = kws.iterator();
				while (it.hasNext()) {
					String k = (String) it.next();
					// mark() ignores case, so the check against the markup that it inserts ignores case too.
					if (markup.indexOf(k.toUpperCase()) < 0) {
						ctx = mark(ctx, k);
					}
				}
				out.print(ctx);
				// waitForTagHead() took the '<' of the next tag, unless it stopped at the end of the content.
				br.mark(1);
				if (br.read() != -1) out.print('<');
				br.reset();
				waitForTagTail(br, out);
			}
		} else {
			out.println(cnt.toString());
		}
	}

	/**
	 * Writes <name>.txt, index.html and the saved parts into dstfd, overwriting an index.html
	 * already there. If parsing or extraction fails, the page gets a source link and the stack
	 * trace after whatever was already written.
	 */
	public void translate(File eml, File dstfd, List kws) throws Exception {
		String fn = eml.getName();
		File txt = new File(dstfd, fn + ".txt");
		Utilities.copy(eml, txt);
		File tf = new File(dstfd, "index.html");
		FileOutputStream fos = new FileOutputStream(tf);
		OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
		PrintWriter out = new PrintWriter(osw);
		try (FileInputStream fis = new FileInputStream(eml)) {
			MimeMessage msg = new MimeMessage(session, fis);
            StringBuffer cnt = new StringBuffer();
			List atts = new ArrayList();
			appendHeader(msg, eml, out);
			appendSrcEml(fn, out);
			extractContent(msg, out, dstfd, cnt, atts);
			appendAttachments(atts, dstfd, out);
			appendContent(cnt, kws, out);
		} catch (Exception ex) {
			appendSrcEml(fn, out);
			ex.printStackTrace(out);
		}
		// out buffers through osw; flushing it first pushes the pending characters into fos before
		// fos is closed.
		out.flush();
		fos.flush();
		fos.close();
	}

}
