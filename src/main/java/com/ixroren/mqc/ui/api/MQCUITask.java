package com.ixroren.mqc.ui.api;

/**
 * Three-step task run through MQCUIFrame.executeTask. onAfterExecute receives whatever onExecute
 * returned, which may be null.
 */
public abstract class MQCUITask {

    /**
     * Occurs that before executing task.
     * @param pFrame MQCUIFrame
     */
    public abstract void onBeforeExecute(final MQCUIFrame pFrame);

    /**
     * Execute task and return result.
     * @param pFrame MQCUIFrame
     * @return Object contained result
     */
    public abstract Object onExecute(final MQCUIFrame pFrame);

    /**
     * Occurs that after the task is completed.
     * @param pFrame MQCUIFrame
     * @param pResult Result returned from onExecute()
     */
    public abstract void onAfterExecute(final MQCUIFrame pFrame, final Object pResult);

}
