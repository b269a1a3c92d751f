/*
 * Base class for a running utility. start, reset and stop update the running flag and statistics
 * and log, then call the subclass hook, so onStart sees cleared stats and isRunning true. Package
 * code sets the info and the connection, and getName and getSession read through them.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MQCUtility implements MQCPublicApi
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.Utility");
	
   private MQCUtilityInfo m_pInfo = null;
   private MQCConnection m_pConnection = null;
   private boolean m_bRunning = false;
   
   /**
    * Life Cycle Events
    */  
   
   public MQCUtility()
   {
   }
   
   public void start()
   {
      m_bRunning = true;
      // Cleared before onStart, so the previous run's data time does not carry into the new run.
      clearStats();
      log.log(Level.FINE, getName() + " Start OK");
      
      onStart();
   }

   public void reset()
   {
      log.log(Level.FINE, getName() + " Reset  OK");
      onReset();
   }
   
   public void stop()
   {
      // The flag drops before onStop runs, so the hook already sees isRunning false.
      m_bRunning = false;
      log.log(Level.FINE, getName() + " Stop  OK");
      onStop();
   }
   
   protected abstract void onStart();
   protected abstract void onReset();
   protected abstract void onStop();

   /**
    * Utility Information
    */
   
   public MQCUtilityInfo getInfo()
   {
      return m_pInfo;
   }
   
   void setInfo(MQCUtilityInfo pInfo) // Package uses only
   {
      m_pInfo = pInfo;
   }
   
   public String getName()
   {
      // Needs setInfo to have been called first; with no info this throws NullPointerException.
      return getInfo().getName();
   }
   
   /**
    * Session & Connection Info
    */
   
   void setConnection(MQCConnection pConnection) // Package uses only
   {
      m_pConnection = pConnection;
   }
   
   public MQCConnection getConnection()
   {
      return m_pConnection;
   }
   
   public MQCSession getSession()
   {
      MQCConnection pConnection = getConnection();
      return pConnection != null ? pConnection.getSession() : null;
   }
   
   /**
    * Statistics
    */
   
   private long m_lLastDataTime = 0; // Time of last data packet
   
   protected void updateDataTime()
   {
      // Wall-clock milliseconds; getLastDataTime returns zero until this is called after a start
      // or clearStats.
      m_lLastDataTime = System.currentTimeMillis();
   }
   
   public long getLastDataTime()
   {
      return m_lLastDataTime;
   }
   
   public void clearStats()
   {
      m_lLastDataTime = 0;
   }
   
   /**
    * State Info
    */

   public boolean isRunning()
   {
      return m_bRunning;
   }
   
   /**
    * Error
    */
   
   public final MQCError error = new MQCError();
}
