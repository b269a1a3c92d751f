/*
 * Formats each log record as one CRLF-terminated line of columns joined by " |". The columns are
 * the ISO timestamp, the thread ID in hex, the padded level, the last segment of the logger name
 * and the padded message. Any parameters follow, then the thrown exception's class and message.
 */
package com.ixroren.mqc.util.log;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class MQCLogFormatter extends Formatter
{
	/**
	 * These are minimum column widths: rightPad only pads, so longer values push the later columns
	 * to the right.
	 */
	public static final int COLUMN_SIZE_CATEGORY = 20;
	public static final int COLUMN_SIZE_TIME = 25;
	public static final int COLUMN_SIZE_SEVERITY = 7;
	public static final int COLUMN_SIZE_TYPE = 25;
	public static final int COLUMN_SIZE_MESSAGE = 40;

	private static final String SEPARATOR = " |";

	@Override
	public String format(LogRecord pRecord)
	{
		String strTime = DateFormatUtils.ISO_DATETIME_FORMAT.format(pRecord.getMillis());
		
		// Upper-case hex, zero-padded to at least four digits, e.g. thread 26 gives TID-001A.
		String strThreadID = StringUtils.leftPad(Integer.toHexString(pRecord.getThreadID()), 4, "0").toUpperCase();
		
		Throwable pThrown = pRecord.getThrown();

		String strLevel = pRecord.getLevel().getName();

		String strCategory = pRecord.getLoggerName();
		// Only the text after the last dot is kept, e.g. a.b.Foo gives Foo; a name without a dot
		// gives an empty string.
		String strCategorySimpleName = StringUtils.substringAfterLast(strCategory, ".");

		// The raw message is used and its placeholders are not filled in; the parameters are
		// appended after it.
		String strMessage = pRecord.getMessage();
		Object[] pParamList = pRecord.getParameters();

		StringBuilder formattedLog = new StringBuilder().append(strTime).append(SEPARATOR)
				.append("TID-").append(strThreadID).append(SEPARATOR)
				.append(StringUtils.rightPad(strLevel, COLUMN_SIZE_SEVERITY)).append(SEPARATOR)
				.append(StringUtils.rightPad(strCategorySimpleName, COLUMN_SIZE_CATEGORY)).append(SEPARATOR)
				.append(StringUtils.rightPad(strMessage, COLUMN_SIZE_MESSAGE));

		if (pParamList != null && pParamList.length > 0)
		{
			// The first parameter follows the column separator and the rest are comma-separated,
			// e.g. " |a, b".
			String paramSeparator = SEPARATOR;
			for (int i = 0; i < pParamList.length; i++)
			{
				formattedLog.append(paramSeparator).append(pParamList[i]);
				paramSeparator = ", ";
			}
		}
		
		if (pThrown != null)
		{
			// Only the exception's class and message are written, with no stack trace.
			formattedLog.append(SEPARATOR).append( pThrown.getClass().getName()).append(": ").append(pThrown.getMessage());
		}

		return formattedLog.append("\r\n").toString();
	}

}
