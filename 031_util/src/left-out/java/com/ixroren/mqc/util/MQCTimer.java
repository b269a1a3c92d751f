/*
 * Schedules Runnables once or repeatedly on a java.util.Timer that is created on first use and
 * shared by later calls. Each task is wrapped so that an error it throws is logged rather than
 * ending the Timer's thread. cancel() discards the timer, and the next schedule call builds a new
 * one.
 */
package com.ixroren.mqc.util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Scheduled Task Facility
 */
public class MQCTimer implements MQCPublicApi {

	private static final Logger log = Logger.getLogger("com.ixroren.mqc.util.Timer");
	
	private Timer m_pTimer = null;
	private String m_strName = null;
	
	public MQCTimer(String strName)
	{
		m_strName = strName;
	}
	
	public String getName()
	{
		return m_strName;
	}
	
	/**
	 * Works on a local copy and clears the field, so a later schedule starts with a new Timer.
	 */
	public synchronized void cancel()
	{
		Timer pTimer = m_pTimer;
		if ( null != pTimer )
		{
			pTimer.cancel();
			pTimer.purge();
			m_pTimer = null;
		}
	}
	
	public void schedule(Runnable pTask, long lDelay)
	{
		try
		{
			Timer pTimer = m_pTimer;
			if ( null == pTimer ) {
				pTimer = new Timer();
			}
			
			// Wrap Runnable task to TimerTask
			_RunnableTask pRunnableTask = new _RunnableTask(pTask);
			
			pTimer.schedule(pRunnableTask, lDelay);
			// Stored only after scheduling succeeds. If Timer.schedule throws, for example on a
			// negative delay, the error is logged and the field is left unchanged.
			m_pTimer = pTimer;
		}
		catch(Throwable t)
		{
			log.log(Level.INFO, "schedule [Name=" + getName() + "] Failed: " + t.getMessage(), t);
		}
	}

	public synchronized void schedule(Runnable pTask, long lDelay, long lPeriod)
	{
		try
		{
			Timer pTimer = m_pTimer;
			if ( null == pTimer ) {
				pTimer = new Timer();
			}
			
			// Wrap Runnable task to TimerTask
			_RunnableTask pRunnableTask = new _RunnableTask(pTask);
			
			pTimer.schedule(pRunnableTask, lDelay, lPeriod);
			m_pTimer = pTimer;
		}
		catch(Throwable t)
		{
			log.log(Level.INFO, "schedule [Name=" + getName() + "] Failed: " + t.getMessage(), t);
		}
	}
	
	// **********************************************************************************
	
	class _RunnableTask extends TimerTask
	{
		private Runnable _runnable = null;
		
		public _RunnableTask(Runnable r)
		{
			_runnable = r;
		}
		
		@Override
		public void run()
		{
			// Catching here keeps the shared Timer thread alive for the other tasks scheduled on
			// it.
			try
			{
				// Execute runnable object
				_runnable.run();
			}
			catch(Throwable t)
			{
				log.log(Level.INFO, "run [Name=" + getName() + "] Failed: " + t.getMessage(), t);
			}
		}
		
	}
}
