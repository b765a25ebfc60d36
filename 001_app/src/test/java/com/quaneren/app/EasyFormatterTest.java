package com.quaneren.app;

import static org.junit.Assert.*;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class EasyFormatterTest {

	@Test
	public void recordLineWithAndWithoutStackTrace() {
		String nl = System.lineSeparator();
		LogRecord record = new LogRecord(Level.WARNING, "disk {0} full");
		record.setParameters(new Object[] { "c" });
		String line = new EasyFormatter().format(record);
		assertTrue(line, line.matches("\\[\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\] \\{WARNING\\} disk \\{0\\} full" + nl));

		record.setThrown(new IllegalStateException("boom"));
		String[] lines = new EasyFormatter().format(record).split(nl);
		assertTrue(lines[0].endsWith("{WARNING} disk {0} full"));
		assertEquals("java.lang.IllegalStateException: boom", lines[1]);
		assertTrue(lines[2].startsWith("\tat com.quaneren.app.EasyFormatterTest."));
	}

}
