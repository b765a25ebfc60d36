package com.quaneren.ed.eml;

import static org.junit.Assert.*;

import com.quaneren.app.Registry;
import com.quaneren.app.TestServer;
import com.quaneren.ed.sql.EDDataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

public class MailWebViewTest {

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void extractorWritesThePageWithHighlights() throws Exception {
		File eml = Mails.write(new File("extractor/POP3_a.eml"), Mails.MULTIPART);
		File dir = new File("extractor/page");
		dir.mkdirs();
		new MimeExtractor("BIG5").translate(eml, dir, Arrays.asList("budget"));

		String page = read(new File(dir, "index.html"));
		assertTrue(page, page.contains("Budget meeting &lt;Q1 &amp; Q2&gt;</td>"));
		assertTrue(page.contains("bob@example.com; "));
		assertTrue(page.contains("<a href=\"POP3_a.eml.txt\">"));
		assertTrue(page.contains("<a href=\"Q%26A%20plan.pdf\">Q&amp;A plan.pdf</a>&nbsp;<a href=\"1.jpg\">1.jpg</a>"));
		assertTrue(page.contains("The " + MimeExtractor.HIGHLIGHT + "budget</B> is ready."));
		assertFalse(page.contains("The plain"));
		assertFalse(page.contains("cid:"));
		assertTrue(page.contains("<img src=\"0.dat\">"));
		assertEquals(35, new File(dir, "0.dat").length());
		assertEquals("PLAN-DATA", read(new File(dir, "Q&A plan.pdf")));
		assertEquals("NAMELESS", read(new File(dir, "1.jpg")));
		assertEquals(eml.length(), new File(dir, "POP3_a.eml.txt").length());
	}

	@Test
	public void extractorClosesTheFilesItWrites() throws Exception {
		File eml = Mails.write(new File("extractor/POP3_e.eml"), Mails.MULTIPART);
		File dir = new File("extractor/closed");
		dir.mkdirs();
		new MimeExtractor("BIG5").translate(eml, dir, null);
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		new MimeExtractor("BIG5").translate(eml, dir, null);
		assertEquals(open, os.getOpenFileDescriptorCount());
	}

	@Test
	public void interpreterWritesThePageThroughWebMailWriter() throws Exception {
		File eml = Mails.write(new File("interpreter/POP3_b.eml"), Mails.MULTIPART);
		File dir = new File("interpreter/page");
		new MimeInterpreter("BIG5").interpret(eml, new WebMailWriter(eml, dir));

		String page = read(new File(dir, "index.html"));
		assertTrue(page, page.contains("<b>Subject</b></td><td bgcolor=\"#6699FF\">Budget meeting &lt;Q1 &amp; Q2&gt;</td>"));
		assertTrue(page.contains("<b>CC</b></td><td bgcolor=\"#6699FF\">carol@example.com; </td>"));
		assertTrue(page.contains("<b>BCC</b></td><td bgcolor=\"#6699FF\"></td>"));
		assertTrue(page.contains("<a href=\"Q%26A%20plan.pdf\">Q&amp;A plan.pdf</a>"));
		assertTrue(page.contains("unknwon content format (ContentType=application/x-unknown"));
		assertTrue(page.contains("<p>The budget is ready.</p>"));
		assertFalse(page.contains("The plain"));
		String img = page.replaceAll("(?s).*<img src=\"([^\"]+)\">.*", "$1");
		assertEquals(35, new File(dir, img).length());
		assertEquals(eml.length(), new File(dir, "POP3_b.eml.txt").length());
	}

	@Test
	public void smtpMailTakesItsBccFromTheDatabase() throws Exception {
		TestServer.mail("interpreter", "SMTP_c.eml", "KEY-C", "dave@example.com, erin@example.com");
		File eml = Mails.write(new File("interpreter/SMTP_c.eml"), Mails.plain("Hi", "text/plain", "line one\n\nline two"));
		File dir = new File("interpreter/smtp");
		MailDatabaseHelper helper = new MailDatabaseHelper((EDDataSource)Registry.getInstance().get(EDDataSource.IDENTITY));
		new MimeInterpreter("BIG5", helper).interpret(eml, new WebMailWriter(eml, dir));

		String page = read(new File(dir, "index.html"));
		assertTrue(page, page.contains("<b>BCC</b></td><td bgcolor=\"#6699FF\">dave@example.com; erin@example.com; </td>"));
		assertTrue(page.contains("line one<p style=\"margin-left: -1; margin-top: 0; margin-bottom: 0\"><p>line two"));
		assertEquals(0, helper.getBcc("SMTP_unknown.eml").length);
	}

	@Test
	public void webMailWriterKeepsAttachmentsInsideItsFolder() throws Exception {
		File eml = Mails.write(new File("writer/POP3_d.eml"), Mails.plain("Hi", "text/plain", "x"));
		File dir = new File("writer/page");
		WebMailWriter writer = new WebMailWriter(eml, dir);
		writer.writeAttachmentFile("../escape.txt", new ByteArrayInputStream("bad".getBytes()));
		writer.flush();
		assertFalse(new File("writer/escape.txt").exists());
		assertEquals(1, dir.list((d, n) -> n.endsWith(".dat")).length);
	}

	@Test
	public void lineInputStreamSplitsLines() throws Exception {
		LineInputStream in = new LineInputStream(new ByteArrayInputStream("one\r\ntwo\n\nlast".getBytes()));
		assertEquals("one", new String(in.readLine()));
		assertEquals("two", new String(in.readLine()));
		assertEquals("", new String(in.readLine()));
		assertEquals("last", new String(in.readLine()));
		assertNull(in.readLine());
	}

}
