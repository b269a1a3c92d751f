package com.ixroren.mqc.ui.model;

/**
 * Work run by a frame in a background worker.
 */
public abstract class Task {

    /**
     * Does the work; the result is kept by the worker.
     */
    public abstract Object run();

}
