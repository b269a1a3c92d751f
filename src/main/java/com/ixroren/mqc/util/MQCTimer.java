/*
 * Wraps a java.util.Timer that the first schedule call creates and later calls reuse, until
 * cancel() discards it. Every task goes through RunnableTask, which logs and swallows anything the
 * task throws. Because of that, the Timer's single background thread keeps running the other tasks
 * and the later runs of periodic ones.
 */
package com.ixroren.mqc.util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCTimer implements MQCPublicApi {
    private final static Logger LOGGER = Logger.getLogger("com.ixroren.mqc.util.Timer");
    private java.util.Timer timer = null;
    private String name = null;

    public MQCTimer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // A cancelled java.util.Timer rejects new tasks, so the field is cleared and the next
            // schedule builds a fresh one.
            timer = null;
        }
    }

    public void schedule(Runnable task, long delay) {
        try {
            java.util.Timer localTimer = timer;
            if (localTimer == null) {
                // Failures such as a negative delay are logged at INFO instead of being thrown to
                // the caller.
                localTimer = new java.util.Timer();
            }
            final RunnableTask runnableTask = new RunnableTask(task);
            localTimer.schedule(runnableTask, delay);
            timer = localTimer;
        } catch (Throwable t) {         
            LOGGER.log(Level.INFO, "schedule [Name=" + getName() + "] Failed: " + t.getMessage(), t);
            t.printStackTrace();
        }
    }

    public synchronized void schedule(Runnable task, long delay, long period) {
        try {
            java.util.Timer localTimer = timer;
            if (localTimer == null) {
                localTimer = new java.util.Timer();
            }
            final RunnableTask runnableTask = new RunnableTask(task);
            localTimer.schedule(runnableTask, delay, period);
            timer = localTimer;
        } catch (Throwable t) {         
            LOGGER.log(Level.INFO, "schedule [Name=" + getName() + "] Failed: " + t.getMessage(), t);
            t.printStackTrace();
        }
    }

    final class RunnableTask extends TimerTask {
        private Runnable task = null;

        public RunnableTask(Runnable task) {
            this.task = task;
        }

        public final void run() {
            try {
                // An exception escaping here would end the Timer thread and drop every pending
                // task, so it is caught and logged.
                this.task.run();
            } catch(Throwable t) {
                LOGGER.log(Level.INFO, "run [Name=" + getName() + "] Failed: " + t.getMessage(), t);
                t.printStackTrace();
            }
        }
    }
}
