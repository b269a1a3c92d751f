/*
 * Holds a set of workers, each paired with the Thread that runs it, in a map ordered by worker id.
 * add gives a worker the next id and a new unstarted thread. start launches each entry whose
 * thread is not alive, and replaces finished threads, because a Thread can be started only once.
 * stop clears each running worker's flag and interrupts its thread. Threads are created in add but
 * started only through start.
 */
package com.ixroren.util.worker;

import com.ixroren.framework.LogHandler;
import com.ixroren.util.log.MqcLogger;

import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

public class WorkerManager extends LogHandler {

    private static final Logger LOGGER = Logger.getLogger(WorkerManager.class.getName());
    private String name;
    /**
     * Keyed by Worker, so the TreeMap orders and finds entries through Worker.compareTo on ids.
     * Two workers with equal ids would share one entry.
     */
    private final Map<Worker, Thread> workerList = new TreeMap<Worker, Thread>();
    /**
     * Starts at 1 and only grows, so the ids handed out by one manager are distinct.
     */
    private long worker_id_counter = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected Logger getGenericLogger() {
        return LOGGER;
    }

    /**
     * running is set before t.start() so that the loop in run sees true on its first check.
     */
    protected boolean startWorker(final Worker worker, final Thread t) {
        boolean success = false;
        MqcLogger log = getLogger("worker", worker);
        if (worker != null) {
            worker.setRunning(true);
            worker.setStartTime(new GregorianCalendar());
            try {
                t.start();
                success = true;
                log.clearHeaders();
                log.fine("Worker started", "worker", worker);
            } catch (Throwable t1) {
                log.warn("Can't start, starting thread failed", t1);
            }
        } else {
            log.warn("Can't start, worker is empty");
        }
        return success;
    }

    /**
     * Returns false for a worker that is already stopped, so stop counts only workers that were
     * running. The interrupt wakes a sleeping run loop so it need not wait out the full timer.
     */
    protected boolean stopWorker(final Worker worker, final Thread t) {
        boolean success = false;
        MqcLogger log = getLogger("worker", worker);
        if (worker != null && worker.isRunning()) {
            worker.setRunning(false);
            try {
                t.interrupt();
            } catch (Throwable e) {
            }
            success = true;
            log.fine("Worker stopped");
        } else {
            log.warn("Can't stop, worker is empty or already stopped");
        }
        return success;
    }

    public boolean add(Worker worker) {
        boolean success = false;
        MqcLogger log = getLogger("worker", worker);
        if (worker != null) {
            // The id must be set before put, because the TreeMap orders entries by it.
            worker.setId(worker_id_counter++);
            worker.setRunning(false);
            worker.setStartTime(null);
            worker.setWorkerManager(this);
            // The thread is only created here. start is what launches it.
            workerList.put(worker, new Thread(worker));
            success = true;
            log.clearHeaders();
            log.fine("Added new worker", "worker", worker);
        } else {
            log.warn("Can't add null worker");
        }
        return success;
    }

    public boolean start() {
        boolean success = false;
        MqcLogger log = getLogger(new Object[][]{
            {"name", getName()},
            {"workerTotal", workerList.size()},});
        if (!workerList.isEmpty()) {
            int counter = 0;
            for (Map.Entry<Worker, Thread> entry : workerList.entrySet()) {
                Worker worker = entry.getKey();
                Thread t = entry.getValue();
                // Threads in NEW state are started as they are, and alive ones are skipped. A
                // thread that is neither has finished, so a new Thread is built. For example,
                // after stop and then start, a thread that already left run is rebuilt, while one
                // still running is left alone.
                if (t.getState() != Thread.State.NEW) {
                    if (t.isAlive()) {
                        continue;
                    }
                    t = new Thread(worker);
                    // Storing the replacement in the entry lets a later stop interrupt the thread
                    // that is actually running.
                    entry.setValue(t);
                }
                counter += startWorker(worker, t) ? 1 : 0;
            }
            // true when at least one worker was started. A failed thread start is not counted.
            success = (counter > 0);
            log.info("Workers started", "workerStarted", counter);
        } else {
            log.warn("Can't start, worker list is empty");
        }
        return success;
    }

    public void stop() {
        MqcLogger log = getLogger(new Object[][]{
            {"name", getName()},
            {"workerTotal", workerList.size()},});
        // With no workers the loop does nothing, and zero is logged.
        int counter = 0;
        for (Map.Entry<Worker, Thread> entry : workerList.entrySet()) {
            Worker worker = entry.getKey();
            Thread t = entry.getValue();
            counter += stopWorker(worker, t) ? 1 : 0;
        }
        log.info("Workers stopped", "workerStopped", counter);
    }

    public Integer getWorkerCount() {
        return workerList.size();
    }
}
