/*
 * Installs MQCFormatter on a logger's handlers, adding a console handler when there are none, and
 * attaches a file handler to a logger that has no handlers yet.
 */
package com.ixroren.mqc.util.log;

import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

public class MQCLogger implements MQCPublicApi
{
	public static Logger getLogger(String aName)
	{
		Logger logger = Logger.getLogger(aName);
		// Formats the parent's handlers, where records from this logger are also published; for a
		// top-level name the parent is the root logger, named "".
		setupMQCLogFormat(logger.getParent().getName());
		return logger;
	}
	
	public static void setupMQCLogFormat(String aName)
	{
		Logger logger = Logger.getLogger(aName);
		Handler[] handlers = logger.getHandlers();
		if ((handlers == null) || (handlers.length <= 0))
		{
			ConsoleHandler handler = new ConsoleHandler();
			handler.setFormatter(new MQCFormatter());
			logger.addHandler(handler);
		}
		else
		{
			// Existing handlers have their formatters replaced.
			for (Handler handler : handlers)
			{
				handler.setFormatter(new MQCFormatter());
			}
		}
	}
	
	public static void setupFileHandler(Logger aLogger, String aDirectoryPath, String aFileName)
	{
		Handler[] handlers = aLogger.getHandlers();
		// Any existing handler, file or not, blocks adding a file handler.
		if (handlers.length > 0) 
		{
			return;
		}
		try
		{
			new File(aDirectoryPath).mkdirs();
			// The path is plain concatenation, so the directory needs a trailing separator; false
			// overwrites the file.
			FileHandler handler = new FileHandler(aDirectoryPath + aFileName, false);
			handler.setFormatter(new LogFormatter());
			aLogger.addHandler(handler);
			// Stops records from also reaching the parent's handlers.
			aLogger.setUseParentHandlers(false);
		}
		catch (Throwable error)
		{
			System.out.println("Setup File Handler Log Failed: " + error.getMessage());
		}
	}
}
