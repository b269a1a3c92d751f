/*
 * Command-line entry point that takes a verb as its first argument, runs the matching request
 * through a MQCServiceClient, prints progress lines and ends the JVM with status 0 on success or 1
 * otherwise. The authenticate and login verbs both call the client's authenticate and differ only
 * in the token flag. Identify also writes the host id and version into host.nfo in the working
 * directory. Failure codes come from the client's last error and are turned into text by
 * getStatusMessage.
 */
package com.ixroren.mqc.server.console;

import com.ixroren.mqc.api.net.MQCNetInfo;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class MQCServerCommand
{
  private static final String AUTHENTICATE_COMMAND = "authenticate";
  private static final String IDENTIFY_COMMAND = "identify";
  private static final String LOGIN_COMMAND = "login";
  private static final String LOGOUT_COMMAND = "logout";
  private static final String SERVICE_COMMAND = "service";
  
  // STATIC METHODS
  
  public static void main(String[] args)
  {
	  // Stays -1 unless a branch succeeds or copies an error code; only 0 gives process status 0,
	  // so an unmatched verb, the service verb or a thrown write all end with status 1.
	  int exit = -1;

	  // Constructing the client only logs its version; no connection opens until a request method
	  // runs.
	  MQCServiceClient client = new MQCServiceClient();
	  
	  if(!(args.length > 0))
		  printLine("Error: No command provided");
	  else {
		  String cmd = args[0];
		  // Verbs are matched case-insensitively, so "LOGIN" and "login" take the same branch.
		  if(AUTHENTICATE_COMMAND.equalsIgnoreCase(cmd)) {
			  // Exactly verb, user name and password are required; extra arguments are rejected as
			  // well as missing ones.
			  if(args.length != 3) {
				  printLine("Authenticate Failed: Invalid parameters");
			  }
			  else {
				  String uname = args[1];
				  String pswd = args[2];
				  printLine("Authenticate Token...");
				  // true marks the password as a token in the request sent to the service.
				  if(client.authenticate(uname, pswd, true)) {
					  printLine("Authenticate Token OK");
					  exit = 0;
				  }
				  else {
					  exit = client.getLastError();
					  printLine("Authenticate Token Failed: " + getStatusMessage(exit));
				  }
			  }
		  }
		  else if(LOGIN_COMMAND.equalsIgnoreCase(cmd)) {
			  if(args.length != 3) {
				  printLine("Authenticate Failed: Invalid parameters");
			  }
			  else {
				  String uname = args[1];
				  String pswd = args[2];
				  printLine("Login...");
				  if(client.authenticate(uname, pswd, false)) {
					  printLine("Login OK");
					  exit = 0;
				  }
				  else {
					  exit = client.getLastError();
					  printLine("Login Failed: " + getStatusMessage(exit));
				  }
			  }
		  }
		  else if(LOGOUT_COMMAND.equalsIgnoreCase(cmd)) {
			  printLine("Logout...");
			  if(client.logout()) {
				  printLine("Logout OK");
				  exit = 0;
			  }
			  else {
				  // The client's logout never sets lastError, so a fixed 25 is used, which
				  // getStatusMessage renders as "Service not logged in (25)".
				  exit = 25;
				  printLine("Logout Failed: " + getStatusMessage(exit));
			  }
		  }
		  else if(IDENTIFY_COMMAND.equalsIgnoreCase(cmd)) {
			  if(client.queryHostInfo()) {
				  MQCNetInfo info = client.getNetInfo();
				  printLine("Identify...");
				  try {
					  FileWriter fw = new FileWriter("host.nfo");
					  BufferedWriter bw = new BufferedWriter(fw);
					  bw.write("HOST-ID=" + info.getId());
					  bw.newLine();
					  bw.write("HOST-VERSION=" + info.getVersion());
					  bw.newLine();
					  bw.flush();
					  fw.close();
					  exit = 0;
					  printLine("HOST-ID=" + info.getId());
					  printLine("HOST-VERSION=" + info.getVersion());
					  printLine("Identify Done");
				  } catch (Exception e) {
					  // exit keeps its -1 here, so a failed file write still ends the process with
					  // status 1.
					  printLine("Identify Failed: Unable to create file '" + e.getMessage() + "'");
				  }
			  }
			  else {
				  exit = client.getLastError();
				  printLine("Identify Failed: " + getStatusMessage(exit));
			  }
		  }
		  // The service command needs no action here; anything else is invalid
		  else if(!SERVICE_COMMAND.equalsIgnoreCase(cmd)) {
			  printLine("Error: invalid command '" + cmd + "'");
		  }
	  }

	  System.exit(((exit == 0) ? 0 : 1));
	}
  
  // IMPLEMENTATION
  
  private static String getStatusMessage(int exit)
  {
    // Codes with no mapped text keep "Error"; e.g. 9 gives "Service cannot be contacted (9)" while
    // 3 gives "Error (3)".
    String msg = "Error";
    
    if(exit == 2)
      msg = "Authentication Failed";
    else if(exit == 9)
      msg = "Service cannot be contacted";
    else if(exit == 8)
	    msg = "Service locked by another user";
    else if(exit == 25)
	    msg = "Service not logged in";
    
    msg += " (" + exit + ")";
    
    return msg;
  }
  
  private static void printLine(String str)
  {
	  System.out.println(str);
  }

}  // MQCServerCommand
