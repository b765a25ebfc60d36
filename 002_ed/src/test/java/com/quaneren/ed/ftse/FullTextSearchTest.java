package com.quaneren.ed.ftse;

import static org.junit.Assert.*;

import com.quaneren.app.TestServer;
import com.quaneren.ed.eml.MimeExtractor;
import com.quaneren.ed.eml.Mails;
import com.quaneren.ed.sql.EDDataSource;
import com.quaneren.app.Registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

public class FullTextSearchTest {

	private static String decode(File f) throws Exception {
		StringWriter sw = new StringWriter();
		new DecodingReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)).transferTo(sw);
		return sw.toString();
	}

	@Test
	public void engineIndexesSearchesAndBuildsThroughTheAtomServer() throws Exception {
		TestServer.mail("box", "POP3_zh.eml", "KEY-ZH", null);
		Mails.write(new File("mail/box/POP3_zh.eml"),
			Mails.plain("Quarter", "text/plain; charset=UTF-8", "The Budget for \u9810\u7b97 review"));
		Mails.write(new File("mail/box/POP3_other.eml"), Mails.plain("Lunch", "text/plain", "budget? no, lunch"));

		FullTextSearchEngine engine = (FullTextSearchEngine)TestServer.lookup("/ed/ftse");
		engine.index();
		assertTrue(decode(new File("index/box/POP3_zh.eml")).startsWith("KEY-ZH"));

		ResultList hits = engine.search("budget \u9810\u7b97");
		assertEquals(1, hits.size());
		Result hit = (Result)hits.get(0);
		assertEquals("KEY-ZH", hit.getUniqueKey());
		assertEquals(new File("mail/box/POP3_zh.eml"), hit.getFile());
		assertEquals(2, engine.search("BUDGET").size());
		assertTrue(engine.search("nowhere").isEmpty());

		engine.build(hit);
		String page = new String(Files.readAllBytes(new File("web/box/POP3_zh.eml/index.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(page, page.contains(MimeExtractor.HIGHLIGHT + "Budget</B> for " + MimeExtractor.HIGHLIGHT + "\u9810\u7b97</B>"));
	}

	@Test
	public void translatorTakesTextOfDocAndEmlAttachments() throws Exception {
		TestServer.mail("translate", "POP3_att.eml", "KEY-ATT", null);
		byte[] doc = Files.readAllBytes(new File(System.getProperty("basedir"), "002_ed/src/test/data/note.doc").toPath());
		String inner = Mails.plain("Inner", "text/plain", "Inner message body");
		String mail = Mails.plain("Attachments", "multipart/mixed; boundary=\"M\"", "--M\nContent-Type: text/plain\n\nOuter body\n"
			+ "--M\nContent-Type: application/msword\nContent-Disposition: attachment; filename=\"Note.DOC\"\nContent-Transfer-Encoding: base64\n\n"
			+ Base64.getMimeEncoder().encodeToString(doc) + "\n"
			+ "--M\nContent-Type: application/octet-stream\nContent-Disposition: attachment; filename=\"fwd.eml\"\n\n" + inner
			+ "--M\nContent-Type: image/png\nContent-Disposition: inline\n\nPNG\n--M--");
		File eml = Mails.write(new File("translate/POP3_att.eml"), mail);
		File target = new File("translate/POP3_att.txt");
		new EmlTranslator(new Database((EDDataSource)Registry.getInstance().get(EDDataSource.IDENTITY))).translate(eml, target);

		String text = decode(target);
		assertTrue(text, text.contains("<b>Subject</b></td><td bgcolor=\"#6699FF\">Attachments</td>"));
		assertTrue(text.contains("\nKEY-ATT\n"));
		assertTrue(text.contains("Quarterly budget from the Word attachment"));
		assertTrue(text.contains("Inner message body"));
		assertTrue(text.contains("Outer body"));
	}

	@Test
	public void encodingRoundTrip() throws Exception {
		String text = "C:\\mail \u9810\u7b97\u0001\r\nend~";
		String encoded = EncodingWriter.encode(text);
		assertEquals("C:\\\\mail \\JIBA\\HLJH\\AAAB\r\nend~", encoded);
		StringWriter sw = new StringWriter();
		new DecodingReader(new StringReader(encoded)).transferTo(sw);
		assertEquals(text, sw.toString());
	}

}
