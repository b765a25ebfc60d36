package com.quaneren.ed.eml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Date;

import javax.mail.Address;

/**
 * Receives the parts of one mail from MimeInterpreter, ending with flush().
 */
public interface MailWriter {
	void writeSubject(String subject) throws IOException;

	void writeFrom(Address[] addrs) throws IOException;

	void writeTo(Address[] addrs) throws IOException;

	void writeCc(Address[] addrs) throws IOException;

	void writeBcc(Address[] addrs) throws IOException;

	void writeSentDate(Date date) throws IOException;

	void writeHtmlBody(String html) throws IOException;

	void writeTextBody(String text) throws IOException;

	void writeEmbedFile(String cid, InputStream is) throws IOException;

	void writeAttachmentFile(String name, InputStream is) throws IOException;

	void writeWarningMessage(String message) throws IOException;

	void writeBody(Reader body) throws IOException;

	void flush() throws IOException;
}
