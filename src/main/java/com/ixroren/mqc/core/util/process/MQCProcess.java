package com.ixroren.mqc.core.util.process;

import com.ixroren.mqc.core.MQCCoreFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

/**
 * An external process; the platform work is done by the MQCProcessImpl of the core factory.
 */
public class MQCProcess
{
	private static final Logger	LOGGER = Logger.getLogger( "com.ixroren.mqc.util.Process" );
	private MQCProcessImpl		impl = (MQCProcessImpl)MQCCoreFactory.getDefault().getInstance(MQCProcessImpl.class);
	private Process				process = null;
	
	public void	initialize(Process process)
	{
		this.process = process;
		
		impl.initialize(process);
	}
	
	public String getStandardOutput()
	{
		return this.process != null ? read(this.process.getInputStream()) : "";
	}
	
	public String getErrorOutput()
	{
		return this.process != null ? read(this.process.getErrorStream()) : "";
	}
	
	private static String read(InputStream is)
	{
		StringBuffer sb = new StringBuffer();
		
		try (BufferedReader r = new BufferedReader(new InputStreamReader(is)))
		{
			String line;
			
			while ((line = r.readLine()) != null) sb.append(line).append("\n");
		}
		catch (Throwable th)
		{
			LOGGER.warning("Unable to read output: "+th.getMessage());
		}
		
		return sb.toString();
	}
	
	public void	kill()
	{
		impl.kill();
	}
	
	public boolean	isRunning()
	{
		return impl.isRunning();
	}
	
	public void	toFront()
	{
		impl.toFront();
	}
	
	public void	replacePID(long pid)
	{
		impl.replacePID(pid);
	}
	
	public long	getPID()
	{
		return impl.getPID();
	}
}
