package com.quaneren.app;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import sun.security.action.GetPropertyAction;

/**
 * Produces "[MM/dd HH:mm:ss] {LEVEL} message" on one line, with the hour from 00 to 23, followed
 * by the stack trace when the record has one.
 */
public class EasyFormatter extends Formatter {
	/**
	 * SimpleDateFormat is not thread-safe, and this instance is shared by every formatter.
	 */
	protected static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd HH:mm:ss");

	/**
	 * Read inside a privileged block so the property can be read under a security manager.
	 */
	protected static final String LINE_SEPARATOR = AccessController
	                                                             .doPrivileged(new GetPropertyAction("line.separator"));


	/**
	 * Format the given LogRecord.
	 * 
	 * @param record
	 *            the log record to be formatted.
	 * @return a formatted log record
	 */
	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();

		sb.append("[");

		// Timestamp
		Date date = new Date(record.getMillis());
		sb.append(DATE_FORMAT.format(date));

		sb.append("] ");

		// Level and the message itself
		sb.append("{");
		sb.append(record.getLevel().getName());
		sb.append("} ");
		// The raw message is appended. Record parameters are not substituted.
		sb.append(record.getMessage());
		sb.append(LINE_SEPARATOR);

		// If message logged with exception
		Throwable thrown = record.getThrown();
		if(thrown != null) {
			// If rendering the trace fails, the record is still returned without it.
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				thrown.printStackTrace(pw);
				pw.flush();
				sb.append(sw.toString());
			}
			catch(Exception ex) {
			}
		}

		return sb.toString();
	}


	/**
	 * Manual check. FINER has to be set on both the logger and the handler for the throwing()
	 * record to appear.
	 */
	public static void main(String[] args) throws Exception {
		Logger logger = Logger.getAnonymousLogger();
		Handler handler = new ConsoleHandler();
		Formatter formatter = new EasyFormatter();

		handler.setFormatter(formatter);

		logger.setLevel(Level.FINER);
		handler.setLevel(Level.FINER);

		logger.setUseParentHandlers(false);
		logger.addHandler(handler);

		logger.throwing("EasyFo", "happy", new Throwable("just test"));
		logger.info("test");
		logger.warning("test");
		logger.severe("test");
	}


}
