package com.quaneren.ed.eml;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream line by line, as bytes, so that the caller chooses the character encoding.
 */
public class LineInputStream extends FilterInputStream {
	public LineInputStream(InputStream in) {
		super(new BufferedInputStream(in));
	}

	/**
	 * The bytes of the next line without its CRLF or LF, or null at the end of the stream.
	 */
	public byte[] readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) return null;
		byte[] l = line.toByteArray();
		if (b == '\n' && l.length > 0 && l[l.length - 1] == '\r') {
			byte[] t = new byte[l.length - 1];
			System.arraycopy(l, 0, t, 0, t.length);
			l = t;
		}
		return l;
	}
}
