/*
 * Starts, ends and raises an external program, using the Win32 API through JNA on Windows and
 * Runtime.exec elsewhere. A command with parameters is joined into one line and handed to the
 * single-string execute. The held Process is the shared state that kill, isRunning and toFront act
 * on. Kill clears it first, so later calls, including the one from finalize, do nothing. Native
 * handles are read by reflection from the Process object's private handle field.
 */
package com.ixroren.mqc.core.util.process;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinBase.PROCESS_INFORMATION;
import com.sun.jna.platform.win32.WinBase.STARTUPINFO;
import com.sun.jna.platform.win32.WinDef.DWORD;
import com.sun.jna.platform.win32.WinNT.HANDLE;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.lang.reflect.Field;
import java.util.logging.Logger;

public class MQCProcessWindows implements MQCProcessImpl
{
	private static final Logger	LOGGER = Logger.getLogger( "com.ixroren.mqc.util.Process" );
	private Process				process = null;
	/**
	 * Set to the Win32 process id when CreateProcess succeeds, and stays 0 otherwise.
	 */
	private int					pid = 0;
	private int					status;
	
	public void	initialize(Process process)
	{
		this.process = process;
	}
	
	protected void	finalize() throws Throwable
	{
		kill();
		super.finalize();
	}
	
	public boolean execute(String command,String [] params)
	{
		String line = command;
		
		if (params != null)
		{
			// Each parameter is appended after a single space and no quoting is added, so a
			// parameter that contains a space reaches the child as several arguments.
			for (int i = 0; i < params.length; i++) line += (" "+params[i]);
		}
		
		return execute(line);
	}
	
	public boolean execute(String command)
	{
		boolean success = false;
		
		// Is a Windows OS?
		if (MQCSystemUtil.isWindows())
		{
			STARTUPINFO				si = new STARTUPINFO();
			PROCESS_INFORMATION		pi = new PROCESS_INFORMATION();
			DWORD					flags = new DWORD(0);
			
			// Handles are inherited and the creation flags are 0. On success this branch keeps
			// only the process id and does not set the Process field.
			success = Kernel32.INSTANCE.CreateProcess(null,command,null,null,true,flags,null,null,si,pi);
			
			if (success)
			{
				this.pid = pi.dwProcessId.intValue();
				LOGGER.info("Execute OK ["+command+"][PID="+this.pid+"]");
			}
			else
			{
				int err = Kernel32.INSTANCE.GetLastError();
				LOGGER.info("Execute Failed ["+command+"]: Error="+err);
			}
		}
		else
		{
			try
			{
				this.process = Runtime.getRuntime().exec(command);
				success = (this.process != null);
				LOGGER.info("Execute OK ["+command+"]");	
			}
			catch (Throwable th)
			{				
				LOGGER.info("Execute Failed ["+command+"]: "+th.getMessage());
			}			
		}
		
		return success;
	}
	
	public void	kill()
	{
		Process process;
		
		if ((process = this.process) != null)
		{
			this.process = null;
			
			// Native termination is tried first, and destroy runs only if it fails, for example
			// off Windows, where killNative returns false.
			if (!killNative(process,0)) process.destroy();
		}
	}
		
	public boolean	isRunning()
	{
		boolean	running;
		
		// Tells only whether a Process object is held, not whether the program is still alive.
		running = (this.process != null);
		
		return running;
	}
	
	public void waitForMainWindow(long milis)
	{
	}
	
	public void	toFront()
	{
		if (MQCSystemUtil.isWindows())
		{
			Process process;
			
			if ((process = this.process) == null) return;
			
			// The id is read from the held Process, not taken from the pid field.
			int pid = MQCProcessWindows.getPid(this.process);
			
	        // Every top-level window is enumerated with a callback that is given this object and
	        // the id.
	        User32.INSTANCE.EnumWindows(new WindowCallback(this,pid), Pointer.NULL);			
		}		
	}
	
	/*
	 * ---------------------------------------------------------------
	 * Auxiliary
	 * ---------------------------------------------------------------
	 */
	
	private static int	getPid(Process process)
	{
		// Stays 0 off Windows or when the Process class is neither of the two names checked.
		int pid = 0;
		
		if (MQCSystemUtil.isWindows())
		{
			if (		process.getClass().getName().equals("java.lang.Win32Process") 
					||	process.getClass().getName().equals("java.lang.ProcessImpl"))
			{
				try
				{
					long				l;
					HANDLE				handle;
					Field				f = process.getClass().getDeclaredField("handle");
					
					f.setAccessible(true);
					// The field holds the raw Win32 handle as a long, which is wrapped in a JNA
					// HANDLE so GetProcessId can use it.
					l = f.getLong(process);
					handle = new HANDLE();
					handle.setPointer(Pointer.createConstant(l));
					pid = Kernel32.INSTANCE.GetProcessId(handle);
				}
				catch (Throwable th)
				{					
					// Java 17 does not open java.lang to reflection; Process.pid() gives the same id
					pid = (int)process.pid();
				}			
			}
		}
		
		LOGGER.info("MQCProcess initialized OK [PID="+pid+"]");	
		
		return pid;
	}
	
	private static boolean	killNative(Process process,int exitCode)
	{
		boolean	done = false;
		int		err = 0;
		
		if (MQCSystemUtil.isWindows())
		{
			if (process != null)
			{
				try
				{
					long				l;
					HANDLE				handle;
					Field				f = process.getClass().getDeclaredField("handle");
					
					f.setAccessible(true);
					l = f.getLong(process);
					handle = new HANDLE();
					handle.setPointer(Pointer.createConstant(l));
					// On failure the Win32 error code is kept so it can be logged.
					done = Kernel32.INSTANCE.TerminateProcess(handle,0);
					if (!done) err = Kernel32.INSTANCE.GetLastError(); 
				}
				catch (Throwable th)
				{
					// A reflection failure leaves done false, so kill falls back to
					// Process.destroy.
					th.printStackTrace();
				}
			}
		}		
		
		if (done)
		{
			LOGGER.info("MQCProcess killNative OK");	
		}
		else
		{
			LOGGER.info("MQCProcess killNative Failed: [Error="+err+"]");	
		}
		
		return done;
	}
}
