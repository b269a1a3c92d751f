/*
 * Runs a repeating background task on its own thread: run calls init once, then calls process and
 * sleeps timer milliseconds for as long as the running flag stays true, and finally calls onStop.
 * Subclasses supply init and process. The running flag is set by WorkerManager before it starts
 * the thread, and is cleared by stop or by the manager. Workers are ordered by id, which lets the
 * manager keep them in a sorted map.
 */
package com.ixroren.util.worker;

import com.ixroren.framework.LogHandler;
import com.ixroren.util.DateUtils;
import com.ixroren.util.log.MqcLogger;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;

public abstract class Worker extends LogHandler implements Runnable, Comparable<Worker> {

    /**
     * Assigned by WorkerManager.add. compareTo unboxes it, so it must be set before the worker is
     * ordered.
     */
    private Long id;
    private Calendar startTime;
    private String type;
    private String name;
    private boolean running = false;
    /**
     * Pause in milliseconds between process calls, five seconds by default.
     */
    private long timer = 5000;
    private WorkerManager workerManager;
    /**
     * Counts only process calls that returned without throwing.
     */
    private long processCount = 0;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public WorkerManager getWorkerManager() {
        return workerManager;
    }

    public void setWorkerManager(WorkerManager workerManager) {
        this.workerManager = workerManager;
    }

    protected abstract void process();

    protected abstract Boolean init();

    public Long getProcessCount() {
        return processCount;
    }

    @Override
    public void run() throws IllegalThreadStateException {
        // When init returns false, this exception ends the thread before the loop, so onStop is
        // not called.
        if (!init()) {
            throw new IllegalThreadStateException("Run->Init failed");
        }
        MqcLogger logger = getLogger();
        logger.addParam("worker", this).info("Run->First run");
        logger.addHeaderList(new Object[][]{
            {"id", getId()},
            {"name", getName()},
            {"timer", getTimer()},
            {"startTime", DateUtils.format(startTime, "dd-MMM-YY H:m:s.S")},});
        while (isRunning()) {
            try {
                process();
                processCount++;
                logger.finer("Run->ProcessCount[" + processCount + "]");
                // Checking again after process skips the sleep when stop was requested while
                // process was running.
                if (isRunning()) {
                    logger.addParam("timer", getTimer()).finer("Run->Sleeping...");
                    Thread.sleep(getTimer());
                } else {
                    logger.info("Run->Stopping");
                }
            } catch (Throwable t) {
                logger.warn("Run", t);
            }
        }
        // onStop runs once after the loop, and its failures are logged rather than rethrown.
        try {
            onStop();
        } catch (Throwable t) {
            logger.warn("Run", t);
        }
    }

    /**
     * Only clears the flag. A thread sleeping in run keeps sleeping for up to timer ms unless it
     * is also interrupted.
     */
    public void stop() {
        setRunning(false);
        getLogger("worker", this).info("Stopping");
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", getId())
                .append("startTime", startTime != null ? startTime.getTime() : null)
                .append("name", getName())
                .append("type", getType())
                .append("timer", getTimer())
                .append("isRunning", isRunning())
                .append("processCount", processCount)
                .toString();
    }

    /**
     * Ascending by id, and throws NullPointerException if this worker's id is null.
     */
    public int compareTo(Worker o) {
        return getId().compareTo(o.getId());
    }

    /**
     * Default hook called after the loop ends; subclasses may override it.
     */
    protected void onStop() {
        getLogger().info("OnStop->Nothing to do.");
    }
}
