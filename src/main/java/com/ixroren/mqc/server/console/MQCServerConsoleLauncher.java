/*
 * Starts the server console: main builds a launcher, whose constructor creates the
 * ServerConsoleFrame, then opens that frame and prints any Throwable's message and stack trace to
 * standard error.
 */
package com.ixroren.mqc.server.console;

public class MQCServerConsoleLauncher
{
	private ServerConsoleFrame frame;

	public MQCServerConsoleLauncher()
	{
		// Create some objects
		frame = new ServerConsoleFrame();
	}
	
	public static void main(String[] args)
	{
		MQCServerConsoleLauncher launcher;
		launcher = new MQCServerConsoleLauncher();
		
		try
		{
			// Open frame
			launcher.frame.open();
		}
		catch (Throwable e)
		{
			System.err.println("MQCServerConsoleLauncher Failed: " + e.getMessage());
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Opens this instance's frame with the same error reporting as main.
	 */
	private void launch()
	{
		try
		{
			// Open frame
			frame.open();
		}
		catch (Throwable e)
		{
			System.err.println("MQCServerConsoleLauncher Failed: " + e.getMessage());
			e.printStackTrace(System.err);
		}
	}
}
