/*
 * Runs a one-shot command-line tool: the first argument picks a command, matched without regard to
 * case, and the remaining arguments feed it. sendto passes file paths to SendToHandler.
 * authenticate and login call MQCServiceClient.performLogin with a flag that tells a token from a
 * password. logout and identify each create a fresh client, and identify also saves the host id
 * and version to host.nfo. main ends with System.exit, which turns any nonzero client error code
 * into exit status 1.
 */
package com.ixroren.mqc.server.console;

import com.ixroren.mqc.api.net.MQCNetInfo;
import com.ixroren.mqc.server.sendto.SendToHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Command line entry point for talking to the local service.
 */
public class MQCServerCommand
{
	private static Logger logger = Logger.getLogger("com.ixroren.mqc.server.console.MQCServerCommand");

	private static final String COMMAND_SENDTO = "sendto";
	private static final String COMMAND_AUTHENTICATE = "authenticate";
	private static final String COMMAND_IDENTIFY = "identify";
	private static final String COMMAND_LOGIN = "login";
	private static final String COMMAND_LOGOUT = "logout";
	private static final String COMMAND_SERVICE = "service";

	public static void main(String[] args)
	{
		// Starts as failure. Only the authenticate, login, logout and identify branches can set it
		// to 0, so sendto, service, unknown commands and bad argument counts exit with status 1.
		int result = 1;
		
		if (args.length > 0)
		{
			// Get command
			String command;
			command = args[0];

			if (COMMAND_SENDTO.equalsIgnoreCase(command))
			{
				if (args.length >= 2)
				{
					// Get files..
					List<File> files;
					files = new ArrayList<File>();

					String filename;
					// Every argument after the command is taken as a path, in order, and File
					// objects are built without checking that the paths exist.
					int i = 1;
					while(i < args.length)
					{
						filename = args[i];
						files.add(new File(filename));
						i ++;
					}

					// Process files..
					SendToHandler.sendFiles(files);
					
					// Reports how many paths were handed over, not how many were copied, because
					// sendFiles returns nothing.
					logger.warning("Processed " + files.size() + " files");
				}
				else
				{
					logger.warning("No Files provided");
				}
			}
			else if (COMMAND_AUTHENTICATE.equalsIgnoreCase(command))
			{
				// Check parameters
				if (args.length == 3)
				{
					// Start client
					MQCServiceClient client;
					client = new MQCServiceClient();

					String username;
					username = args[1];
					
					String token;
					token = args[2];
					
					print("Authenticate Token...");
					
					boolean ok;
					// true marks the second argument as a token; the login branch makes the same
					// call with false for a password.
					ok = client.performLogin(username, token, true);
					if(ok)
					{
						// OK
						print("Authenticate Token OK");
						
						// done
						result = 0;
					}
					else
					{
						// Get error
						int error;
						error = client.getError();
						// The client's code feeds the message, but the exit status reduces it to
						// 1; for example, error 2 prints 'Authenticate Token Failed:
						// Authentication Failed (2)' and the process exits with 1.
						result = error;

						// Print..
						String msg;
						msg = "Authenticate Token Failed: " + describeError(error);
						
						print(msg);
					}
				}
				else
				{
					print("Authenticate Failed: Invalid parameters");
				}
			}
			else if (COMMAND_LOGIN.equalsIgnoreCase(command))
			{
				// Check parameters
				if (args.length == 3)
				{
					// Start client
					MQCServiceClient client;
					client = new MQCServiceClient();

					String username;
					username = args[1];
					
					String password;
					password = args[2];
					
					print("Login...");
					
					boolean ok;
					ok = client.performLogin(username, password, false);
					if(ok)
					{
						// OK
						print("Login OK");
						
						// done
						result = 0;
					}
					else
					{
						// Get error
						int error;
						error = client.getError();
						result = error;

						// Print..
						String msg;
						msg = "Login Failed: " + describeError(error);
						
						print(msg);
					}
				}
				else
				{
					print("Authenticate Failed: Invalid parameters");
				}
			}
			else if (COMMAND_LOGOUT.equalsIgnoreCase(command))
			{
				MQCServiceClient client;

				print("Logout...");
				
				client = new MQCServiceClient();

				boolean ok;
				ok = client.performLogout();
				if(ok)
				{
					// OK
					print("Logout OK");
					
					// done
					result = 0;
				}
				else
				{
					// Get error
					int error;
					// No client error is queried here: a failed logout is always reported as code
					// 25, which describeError renders as 'Service not logged in (25)'.
					error = 25;
					result = error;

					// Print..
					String msg;
					msg = "Logout Failed: " + describeError(error);
					
					print(msg);
				}
			}
			else if (COMMAND_IDENTIFY.equalsIgnoreCase(command))
			{
				MQCServiceClient client;

				client = new MQCServiceClient();

				boolean ok;
				ok = client.performGetInfo();
				if(ok)
				{
					// OK
					
					// Get info..
					MQCNetInfo info;
					info = client.getInfo();
					
					// Save to file..
					print("Identify...");
					try
					{
						FileWriter fstream;
						// The path is relative to the process working directory, and FileWriter
						// replaces any existing host.nfo.
						fstream = new FileWriter("host.nfo");
						BufferedWriter out;
						out = new BufferedWriter(fstream);
						
						// Write info..
						out.write("HOST-ID=" + info.getId());
						out.newLine();
						out.write("HOST-VERSION=" + info.getVersion());
						out.newLine();
						// Flushing moves the buffered lines into fstream before fstream itself is
						// closed.
						out.flush();

						// Close file
						fstream.close();
						
						// Success is set only after the file is written, so an exception caught
						// below leaves result at 1.
						result = 0;
						print("HOST-ID=" + info.getId());
						print("HOST-VERSION=" + info.getVersion());
						
						print("Identify Done");
					}
					catch (Exception e)
					{
						String msg;
						msg = "Identify Failed: Unable to create file '" + e.getMessage() + "'";
						
						print(msg);
					}
				}
				else
				{
					// Get error
					int error;
					error = client.getError();
					result = error;

					// Print..
					String msg;
					msg = "Identify Failed: " + describeError(error);
					
					print(msg);
				}
			}
			else if (COMMAND_SERVICE.equalsIgnoreCase(command))
			{
				// Nothing to do
			}
			else
			{
				String msg;
				msg = "Error: invalid command '" + command + "'";
				
				print(msg);
			}
		}
		else
		{
			print("Error: No command provided");
		}
		
		// 0=Ok, otherwise Failed
		System.exit(result == 0 ? 0 : 1);
	}
	
	
	/**
	 * Returns a readable description of an error code.
	 * 
	 * @param error
	 * @return
	 */
	private static String describeError(int error)
	{
		// Unlisted codes keep the generic word, and the number is always appended; for example, 9
		// gives 'Service cannot be contacted (9)' and 3 gives 'Error (3)'.
		String result = "Error";
		
		if(error == 2)
			result = "Authentication Failed";
		else if(error == 9)
			result = "Service cannot be contacted";
		else if(error == 8)
			result = "Service locked by another user";
		else if(error == 25)
			result = "Service not logged in";
		
		return result + " (" + error + ")";
	}

	private static void print(String message)
	{
		// User-facing results go to standard output, separate from the logger that the sendto
		// branch uses.
		System.out.println(message);
	}
}
