package com.quaneren.ed.eml;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes test mails as a mail client would send them.
 */
public class Mails {

	/** Text and HTML alternatives, an inline image, two attachments, one without a name, and a part of an unknown kind. */
	public static final String MULTIPART = """
		From: alice@example.com
		To: bob@example.com
		Cc: carol@example.com
		Subject: Budget meeting <Q1 & Q2>
		Date: Mon, 1 Dec 2025 10:00:00 +0000
		MIME-Version: 1.0
		Content-Type: multipart/mixed; boundary="M"

		--M
		Content-Type: multipart/related; boundary="R"

		--R
		Content-Type: multipart/alternative; boundary="A"

		--A
		Content-Type: text/plain; charset=us-ascii

		The plain budget is ready.
		--A
		Content-Type: text/html; charset=us-ascii

		<html><body><p>The budget is ready.</p><img src="cid:logo@example.com"></body></html>
		--A--
		--R
		Content-Type: image/gif
		Content-ID: <logo@example.com>
		Content-Transfer-Encoding: base64

		R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs=
		--R--
		--M
		Content-Type: application/octet-stream; name="Q&A plan.pdf"
		Content-Disposition: attachment; filename="Q&A plan.pdf"

		PLAN-DATA
		--M
		Content-Type: application/octet-stream
		Content-Disposition: attachment

		NAMELESS
		--M
		Content-Type: application/x-unknown

		???
		--M--
		""";

	/** A plain mail with a subject and a body. */
	public static String plain(String subject, String contentType, String body) {
		return "From: alice@example.com\nTo: bob@example.com\nSubject: " + subject
			+ "\nDate: Mon, 1 Dec 2025 10:00:00 +0000\nMIME-Version: 1.0\nContent-Type: " + contentType + "\n\n" + body + "\n";
	}

	public static File write(File file, String mail) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), mail.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8));
		return file;
	}

}
