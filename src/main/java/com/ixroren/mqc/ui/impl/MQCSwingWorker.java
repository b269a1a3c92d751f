/*
 * Runs a UI task off the event thread. doInBackground stores the result of onExecute in a field,
 * and done, which SwingWorker calls on the event thread, hands that result to onAfterExecute.
 * Frame and task must be set before execute.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.api.MQCUIFrame;
import com.ixroren.mqc.ui.api.MQCUITask;

import javax.swing.SwingWorker;

public class MQCSwingWorker extends SwingWorker<Void, Void> {

	private MQCUIFrame m_pFrame = null;
	private MQCUITask m_pTask = null;
	public Object m_pResult = null;

	public void setFrame(MQCUIFrame pFrame) {
		this.m_pFrame = pFrame;
	}

	public MQCUIFrame getFrame() {
		return m_pFrame;
	}

	public void setTask(MQCUITask pTask) {
		this.m_pTask = pTask;
	}

	public MQCUITask getTask() {
		return m_pTask;
	}

	@Override
	protected Void doInBackground() throws Exception
	{
		m_pResult = getTask().onExecute(getFrame());

		return null;
	}

	protected void done() {

		// If onExecute threw, m_pResult is still null here and onAfterExecute runs anyway.
		getTask().onAfterExecute(getFrame(), m_pResult);

		super.done();
	}

}
