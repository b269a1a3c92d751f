/*
 * Turns java.util.logging records into single pipe-separated text lines and joins attribute
 * strings into bracketed lists. format reads time, level, thread ID, logger name, parameters,
 * message and any exception from the record and concatenates them in that fixed order, ending with
 * CRLF. Each instance keeps its own DateTimeUtil for the timestamp.
 */
package com.ixroren.mqc.util.log;

import com.ixroren.mqc.util.DateTimeUtil;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class MQCFormatter extends Formatter implements MQCPublicApi
{
	public static final int COLUMN_SIZE_CATEGORY = 50;
	public static final int COLUMN_SIZE_TIME = 25;
	public static final int COLUMN_SIZE_SEVERITY = 7;
	public static final int COLUMN_SIZE_TYPE = 25;

	private DateTimeUtil dateTimeUtil = new DateTimeUtil();
	
	public static String formatAttributes(String[] aKeyValuePairs, String[] aStrings)
	{
		// A null prefix yields the key-value pairs joined without brackets (possibly ""), and that
		// non-null text then becomes the prefix, so the result is always bracketed: {"k=v"},{"x"}
		// gives "[k=v, x] " and two empty arrays give "[] ".
		String text = formatAttributes((String) null, aKeyValuePairs);
		text = formatAttributes(text, aStrings);
		return text;
	}
	
	public static String formatAttributes(String aPrefix, String[] aStrings)
	{
		String text = "";
		// Only null drops the brackets; an empty prefix still brackets the list, e.g. "" with
		// {"b"} gives "[b] ", while "a" with {"b","c"} gives "[a, b, c] ".
		if (aPrefix != null)
		{
			text += "[";
		}
		boolean attributes = ((aStrings != null) && (aStrings.length > 0));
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
	public String format(LogRecord aLog)
	{
		String logTime = dateTimeUtil.formatLogDateTime(new Date(aLog.getMillis()));
		String threadID = IntegerUtil.toHexString(aLog.getThreadID(), 4, true);
		Throwable thrown = aLog.getThrown();
		String severity = aLog.getLevel().getName();
		String category = aLog.getLoggerName();
		// Keeps the part after the last dot; with no dot lastIndexOf is -1, so the whole name is
		// kept.
		category = category.substring(category.lastIndexOf('.') + 1);
		String message = aLog.getMessage();
		Object[] parameters = aLog.getParameters();
		String logText = "";
		logText += logTime;
		logText += " |";
		logText += MQCStringUtil.generateFormattedString(severity, COLUMN_SIZE_SEVERITY, false);
		logText += " |";
		logText += "TID-" + threadID;
		logText += " |";
		logText += MQCStringUtil.generateFormattedString(category, COLUMN_SIZE_CATEGORY, false);
		String paramText = null;
		// Parameters are not substituted into the message; they form their own column, joined with
		// ", ".
		if ((parameters != null) && (parameters.length > 0))
		{
			paramText = " |";
			for (int i = 0; i < parameters.length; ++i)
			{
				if (i > 0)
				{
					paramText += ", ";
				}
				paramText += parameters[i];
			}
		}
		if (paramText != null)
		{
			logText += paramText;
		}
		logText += " |";
		logText += message;
		if (thrown != null)
		{
			logText += " | " + thrown.getClass().getName();
			if (thrown.getMessage() != null)
			{
				logText += ": " + thrown.getMessage();
			}
		}
		// CRLF ends each record.
		logText += "\r\n";
		return logText;
	}
}
