/*
 * Turns each java.util.logging record into one CRLF-terminated line of " |"-separated columns:
 * timestamp and hex thread ID, padded level, the last dot-segment of the logger name, the padded
 * raw message, then any parameters and the thrown exception's class and message. A private helper
 * joins string arrays into bracketed attribute lists.
 */
package com.ixroren.mqc.util.log;

import com.ixroren.mqc.util.MQCStringUtil;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public final class LogFormatter extends Formatter
{
	private static int LOGGER_COLUMN_WIDTH = 20;
	private static int TIME_COLUMN_WIDTH = 25;
	private static int SEVERITY_COLUMN_WIDTH = 7;
	private static int TYPE_COLUMN_WIDTH = 25;
	private static int MESSAGE_COLUMN_WIDTH = 40;
	
	private static final String SEPARATOR = " |";
	
	/**
	 * Joins the key-value pairs without brackets, then uses that text as the prefix for aStrings,
	 * so both land in one bracketed list, e.g. {"a=1"} and {"b"} give "[a=1, b] ".
	 */
	private static String formatAttributes(String[] aKeyValuePairs, String[] aStrings)
	{
		return formatAttributes(formatAttributes((String)null, aKeyValuePairs), aStrings);
	}
	
	/**
	 * A non-null prefix adds the brackets: prefix "p" with {"x","y"} gives "[p, x, y] ", while a
	 * null prefix gives just "x, y".
	 */
	private static String formatAttributes(String aPrefix, String[] aStrings)
	{
		String text = "";
		if (aPrefix != null)
		{
			text += "[";
		}
		final boolean attributes = ((aStrings != null) && (aStrings.length > 0));
		if (!MQCStringUtil.isEmpty(aPrefix))
		{
			text += aPrefix;
			if (attributes)
			{
				text += ", ";
			}
		}
		if (attributes)
		{
			for (int i = 0; i < aStrings.length; ++i)
			{
				if (i != 0)
				{
					text += ", ";
				}
				text += aStrings[i];
			}
		}
		if (aPrefix != null)
		{
			text += "] ";
		}
		return text;
	}
	
	@Override
	public final String format(LogRecord aLog)
	{
		String logTime = DateFormatUtils.ISO_DATETIME_FORMAT.format(aLog.getMillis());
		// Thread 26 becomes "1a", then "001A"; longer IDs are not cut.
		String threadID = StringUtils.leftPad(Integer.toHexString(aLog.getThreadID()), 4, "0").toUpperCase();
		
		Throwable thrown = aLog.getThrown();
		String severity = aLog.getLevel().getName();
		String category = aLog.getLoggerName();
		// A logger name with no dot gives an empty column.
		category = StringUtils.substringAfterLast(category, ".");
		String message = aLog.getMessage();
		Object[] parameters = aLog.getParameters();
		StringBuilder logText = new StringBuilder();
		logText.append(logTime).append(" |TID-").append(threadID).append(SEPARATOR);
		logText.append(StringUtils.rightPad(severity, SEVERITY_COLUMN_WIDTH)).append(SEPARATOR);
		logText.append(StringUtils.rightPad(category, LOGGER_COLUMN_WIDTH)).append(SEPARATOR);
		logText.append(StringUtils.rightPad(message, MESSAGE_COLUMN_WIDTH));
		// The message is used raw, so parameters are not put into placeholders; they follow it,
		// the first after " |", the rest after ", ".
		String paramText = SEPARATOR;
		if ((parameters != null) && (parameters.length > 0))
		{			
			for (int i = 0; i < parameters.length; ++i)
			{
				logText.append(paramText).append(parameters[i]);
				paramText = ", ";
			}	
		}
		if (thrown != null)
		{
			logText.append(SEPARATOR).append(thrown.getClass().getName());
			logText.append(": ").append(thrown.getMessage());
		}
		logText.append("\r\n");
		return logText.toString();
	}
}
