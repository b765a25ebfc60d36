package com.quaneren.ed.eml;

import com.quaneren.ed.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

/**
 * Writes the mail as a web page, dir/index.html, with its source, attachments and images beside it
 * in dir. The page is written at flush(), when all parts are known.
 */
public class WebMailWriter implements MailWriter {
	private static final String ROW = "<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>";
	private static final String CELL = "</b></td><td bgcolor=\"#6699FF\">";
	private final File eml;
	private final File dir;
	private final Map header = new LinkedHashMap();
	private final Map embeds = new LinkedHashMap();
	private final List attachments = new ArrayList();
	private final List warnings = new ArrayList();
	private String html;
	private String text;

	public WebMailWriter(File eml, File dir) {
		this.eml = eml;
		this.dir = dir;
		dir.mkdirs();
	}

	private String addresses(Address[] addrs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < addrs.length; i++) {
			sb.append(addrs[i] instanceof InternetAddress ? ((InternetAddress) addrs[i]).getAddress() : addrs[i].toString());
			sb.append("; ");
		}
		return sb.toString();
	}

	private String save(String fn, InputStream is) throws IOException {
		if (fn == null || !MimeExtractor.isInside(dir, new File(dir, fn))) fn = Utilities.generateId() + ".dat";
		FileOutputStream fos = new FileOutputStream(new File(dir, fn));
		try {
			Utilities.fetch(is, fos);
		} finally {
			fos.close();
		}
		return fn;
	}

	public void writeSubject(String subject) {
		header.put("Subject", MimeExtractor.escape(subject));
	}

	public void writeFrom(Address[] addrs) {
		header.put("From", addresses(addrs));
	}

	public void writeTo(Address[] addrs) {
		header.put("To", addresses(addrs));
	}

	public void writeCc(Address[] addrs) {
		header.put("CC", addresses(addrs));
	}

	public void writeBcc(Address[] addrs) {
		header.put("BCC", addresses(addrs));
	}

	public void writeSentDate(Date date) {
		header.put("Date", date);
	}

	public void writeHtmlBody(String html) {
		this.html = html;
	}

	public void writeTextBody(String text) {
		this.text = this.text == null ? text : this.text + text;
	}

	public void writeEmbedFile(String cid, InputStream is) throws IOException {
		embeds.put(cid, save(null, is));
	}

	public void writeAttachmentFile(String name, InputStream is) throws IOException {
		attachments.add(save(name, is));
	}

	public void writeWarningMessage(String message) {
		warnings.add(MimeExtractor.escape(message));
	}

	public void writeBody(Reader body) throws IOException {
		StringWriter sw = new StringWriter();
		Utilities.fetch(body, sw);
		writeTextBody(sw.toString());
	}

	public void flush() throws IOException {
		String src = eml.getName();
		Utilities.copy(eml, new File(dir, src + ".txt"));
		header.put("Source", "<a href=\"" + MimeExtractor.encodeLink(src) + ".txt\">" + src + "</a>");
		StringBuffer sb = new StringBuffer();
		for (Iterator it = attachments.iterator(); it.hasNext();) {
			String at = (String) it.next();
			sb.append("<a href=\"").append(MimeExtractor.encodeLink(at)).append("\">").append(MimeExtractor.escape(at)).append("</a>&nbsp;");
		}
		if (!attachments.isEmpty()) header.put("Attachment", sb.toString());
		if (!warnings.isEmpty()) header.put("Warning", String.join("<br>", warnings));
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "index.html")), "UTF-8"));
		out.println("<META http-equiv=Content-Type content=\"text/html; charset=UTF-8\">");
		out.print("<table width=100%>");
		for (Iterator it = header.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			out.print(ROW + e.getKey() + CELL + e.getValue() + "</td></tr>");
		}
		out.println("</table>");
		if (html != null) {
			StringBuffer cnt = new StringBuffer(html);
			for (Iterator it = embeds.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				MimeExtractor.replace(cnt, (String) e.getKey(), (String) e.getValue());
			}
			out.println(cnt);
		} else if (text != null) {
			out.println(MimeExtractor.format(text));
		}
		out.close();
	}
}
