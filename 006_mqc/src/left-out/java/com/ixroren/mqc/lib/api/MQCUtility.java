/*
 * Abstract base for a utility bound to a connection. start, reset and stop log the step and then
 * hand off to the subclass hooks; start and stop also toggle the running flag. getName depends on
 * setInfo, which MQCUtilityManager.create calls, and the session is reached through the
 * connection.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MQCUtility implements MQCPublicApi {
	private final static Logger logger = Logger.getLogger("com.ixroren.mqc.Utility");
	
	private MQCUtilityInfo info = null;
	private MQCConnection  connection = null;

	private boolean running = false;
	public final MQCError error = new MQCError();
		
	//**** Start ****	
	public void start() {
		// The flag is set and the stats cleared before onStart runs, so the hook already sees
		// isRunning true and a zero data time.
		running = true;		

		clearStats();
		
		logger.log(Level.FINE, getName() + " Start OK");
		
		onStart();
	}
	
	public void reset() {		
		logger.log(Level.FINE, getName() + " Reset  OK");
		
		onReset();
	}	
	
	public void stop() {
		running = false;
		
		logger.log(Level.FINE, getName() + " Stop  OK");
		
		onStop();
	}
	
	protected abstract void onStart();
	protected abstract void onReset();
	protected abstract void onStop();

	//**** Stats ****
	private long lastDataTime = 0;
	
	/**
	 * Subclasses call this when data arrives. A lastDataTime of zero means none since the last
	 * start or clear.
	 */
	protected void updateDataTime() {
		lastDataTime = System.currentTimeMillis();
	}
	
	public long getLastDataTime() {
		return lastDataTime;
	}
	
	public void clearStats() {
		lastDataTime = 0;
	}
	
	//**** Info ****

	public MQCUtilityInfo getInfo() { return info; }
	/**
	 * Requires setInfo to have run first; otherwise getInfo is null and this throws.
	 */
	public String getName() { return getInfo().getName(); }
	
	final void setInfo(MQCUtilityInfo value) { this.info = value; }
	
	//**** Connection & Session ****
	
	final void setConnection(MQCConnection value) { this.connection = value; }
	
	protected MQCConnection getConnection() { return connection; }

	/**
	 * Returns null when no connection has been set.
	 */
	public MQCSession getSession() { 
		MQCSession rv = null;
		
		MQCConnection x = getConnection();
		if (x != null)
			rv = x.getSession();
		return rv;	
	}
	
	public boolean isRunning() { return running; }
}
