package com.ixroren.mqc.core.util.process;

import com.ixroren.mqc.core.MQCCoreFactory;

import java.io.BufferedReader;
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
		StringBuffer sb = new StringBuffer();
		
		if (this.process != null)
		{
			try (BufferedReader r = new BufferedReader(new InputStreamReader(this.process.getInputStream())))
			{
				String line;
				
				while ((line = r.readLine()) != null) sb.append(line).append("\n");
			}
			catch (Throwable th)
			{
				LOGGER.warning("Unable to read standard output: "+th.getMessage());
			}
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
