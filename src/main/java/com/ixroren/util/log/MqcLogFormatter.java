/*
 * Turns each java.util.logging record into one pipe-separated text line. The line holds the
 * timestamp, then the level, logger simple name and raw message, each passed with a column width
 * to StringUtils.generateFormattedString. After these come the record parameters, any thrown
 * exception's class and message, and a hex thread id, ended by CRLF. A thrown exception's stack
 * trace goes separately to standard error through printStackTrace.
 */
package com.ixroren.util.log;

import com.ixroren.mqc.util.DateTimeUtil;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.util.StringUtils;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class MqcLogFormatter extends Formatter {

	public static final int COLUMN_SIZE_CATEGORY = 30;
	public static final int COLUMN_SIZE_TIME = 25;
	public static final int COLUMN_SIZE_SEVERITY = 7;
	public static final int COLUMN_SIZE_TYPE = 25;
	public static final int COLUMN_SIZE_MESSAGE = 35;

	/**
	 * Built once in the constructor and reused for every record's timestamp.
	 */
	private final DateTimeUtil m_pDateTimeUtil;

	public MqcLogFormatter() {
		m_pDateTimeUtil = new DateTimeUtil();
	}

	public String format(LogRecord pRecord) {
		String logLine;

		String strTime = m_pDateTimeUtil.formatLogDateTime(new Date(pRecord.getMillis()));
		String strThreadID = IntegerUtil.toHexString(pRecord.getThreadID(), 4, true);
		Throwable pThrown = pRecord.getThrown();
		String  strLevel = pRecord.getLevel().getName();
		String  strCategory = pRecord.getLoggerName();
		String	strCategorySimpleName = StringUtils.getClassSimpleName(strCategory);
		// getMessage returns the raw text, so placeholders such as {0} are not filled from the
		// parameters; those are listed after the message instead.
		String	strMessage = pRecord.getMessage();

		Object[] pParamList = pRecord.getParameters();

		logLine ="";
		logLine += strTime;
		logLine += " |";
		logLine += StringUtils.generateFormattedString(strLevel, MqcLogFormatter.COLUMN_SIZE_SEVERITY, false);
		logLine += " |";
		logLine += StringUtils.generateFormattedString(strCategorySimpleName, MqcLogFormatter.COLUMN_SIZE_CATEGORY, false);
		logLine += " |";
		logLine += StringUtils.generateFormattedString(strMessage, MqcLogFormatter.COLUMN_SIZE_MESSAGE, false);


		String strParams = null;
		// Parameters are joined with ", " after a leading " |", so [a=1, b=2] adds " |a=1, b=2". A
		// null or empty array adds nothing.
		if (pParamList != null && pParamList.length > 0) {
			strParams = " |";
			for (int i = 0; i < pParamList.length; i++) {
				if (i > 0) {
					strParams += ", ";
				}
				strParams += pParamList[i];
			}
		}
		if (strParams != null) {
			logLine += strParams;
		}
		logLine += " |";

		/* Append error message if any */
		if (pThrown != null) {

			/* Append exception class and message */
			logLine += " | " + pThrown.getClass().getName();
			if (pThrown.getMessage() != null) {
				logLine += ": " + pThrown.getMessage();
			}
			pThrown.printStackTrace();
		}


		logLine +=  "TID-" + strThreadID + "";
		logLine += "\r\n";

		return logLine;
	}
}
