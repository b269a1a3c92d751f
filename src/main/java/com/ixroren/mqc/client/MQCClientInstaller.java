/*
 * Schedules a daily background run of update() at 04:00 local time, controlled by the
 * MQCAutoUpdate system property. startAutoUpdate reads the property, replaces any earlier Timer,
 * and schedules an UpdateTask whose first run comes from nextUpdateTime. The inner UpdateTask
 * holds the enclosing installer and calls its update() on the timer thread. install, uninstall and
 * update have empty bodies.
 */
package com.ixroren.mqc.client;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public class MQCClientInstaller implements MQCPublicApi {

   private static final Logger log = Logger.getLogger("com.ixroren.mqc.client.Installer");
   
   private Timer updateTimer = null;
   
   /**
    * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic before widening to long.
    */
   private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
   
   public void install(String path) {
   }
   
   public void uninstall() {
   }
   
   public void update() {
   }
   
   public void startAutoUpdate() {
      
      // Starts false, so a Throwable from reading the property leaves auto-update off; an absent
      // property defaults to "true", and any value other than a case-insensitive "true" parses to
      // false.
      boolean updateEnabled = false;
      try {
         String updateValue = System.getProperty("MQCAutoUpdate", "true");
         updateEnabled = Boolean.parseBoolean(updateValue);
      }
      catch (Throwable t) {}
      
      log.info("Installer (MQCAutoUpdate="+updateEnabled+")");
      if (updateEnabled) {
         try {
            // Cancelling the old Timer before replacing it keeps repeated calls from leaving two
            // daily schedules running.
            if (updateTimer != null) {
               updateTimer.cancel();
            }
            updateTimer = new Timer();
            
            Date time = nextUpdateTime();
            // The first run is at the computed Date, then every ONE_DAY_MILLIS after it; at fixed
            // rate, late runs are caught up rather than shifted.
            updateTimer.scheduleAtFixedRate(new UpdateTask(), time, ONE_DAY_MILLIS);
            
            log.info("Initialize OK [NextTime='"+time+"']");
         }
         catch (Throwable t) {
            log.info("Initialize Failed: "+t.getMessage());
         }
      }
   }
   
   /**
    * Picks 04:00 of either today or tomorrow: at 22:15 the hour exceeds 4, so the date moves on
    * and tomorrow's 04:00 is returned; at 03:10 or 04:30 the hour is not above 4, so today's 04:00
    * is returned, which at 04:30 is already past and makes Timer run at once.
    */
   private static Date nextUpdateTime() {
      
      Calendar curCal = new GregorianCalendar();
      if (curCal.get(Calendar.HOUR_OF_DAY) > 4) {
         curCal.add(Calendar.DATE, 1);
      }
      GregorianCalendar nextCal = new GregorianCalendar(
            curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH), curCal.get(Calendar.DATE), 4, 0);
      
      return nextCal.getTime();
   }
   
   /**
    * Inner TimerTask that keeps a reference to the installer that created it, so each timer run
    * calls that instance's update().
    */
   final class UpdateTask extends TimerTask {
      private MQCClientInstaller installer = null;
      
      UpdateTask() {
         this.installer = MQCClientInstaller.this;
      }
      
      @Override
      public final void run() {
         log.info("Update...");
         installer.update();
         log.info("Update Done");
      }
   }

}
