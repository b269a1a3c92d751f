/*
 * Runs a subclass's onExecute off the event thread through a SwingWorker, with onBeforeExecute
 * running on the calling thread first and onAfterExecute running in done afterwards. When
 * notifications are on and a frame is set, a progress dialog is shown before the worker starts and
 * hidden when it finishes. When notifications are off, the frame's panel is refreshed instead. The
 * boolean from onExecute is kept for getResult.
 */
package com.ixroren.mqc.ui.util;

import javax.swing.SwingWorker;

public abstract class MQCTask
{
	private MQCFrame		      m_pFrame     = null;
	/**
	 * Written on the worker thread in doInBackground, so read it through getResult only after done
	 * has run; before that it holds false or the value from an earlier run.
	 */
	private boolean 	          m_bSuccess   = false;
	private String 		          m_strTitle   = null;
	private String 		          m_strLabel   = null;
	private String 		          m_strErrorLabel   = null;
	private boolean               m_bUseNotifications = true;

	public void setFrame(MQCFrame pFrame)
	{
		m_pFrame = pFrame;
	}

	public MQCFrame getFrame()
	{
		return m_pFrame;
	}
	
	public void setUseNotifications(boolean b)
	{
		m_bUseNotifications = b;
	}
	
	public boolean getUseNotifications()
	{
		return m_bUseNotifications;
	}

	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}

	public String getTitle()
	{
		return m_strTitle;
	}

	public void setLabel(String strLabel)
	{
		m_strLabel = strLabel;
	}

	public String getLabel()
	{
		return m_strLabel;
	}

	public void setErrorLabel(String strLabel)
	{
		m_strErrorLabel = strLabel;
	}

	public String getErrorLabel()
	{
		return m_strErrorLabel;
	}

	public boolean getResult()
	{
		return m_bSuccess;
	}

	public void onBeforeExecute()
	{
	}

	public void onAfterExecute()
	{
	}

	/**
	 * Execute the long running operation in this callback
	 */
	public abstract boolean onExecute();

	public void execute()
	{
		if (this.getUseNotifications()) 
		{
			MQCFrame pFrame = getFrame(); 
			if (pFrame != null)
			{
				pFrame.showProgressDialog(m_strTitle, m_strLabel);
			}
		}

		// The dialog is already up and onBeforeExecute has returned before the worker starts, so
		// onBeforeExecute can prepare state that onExecute reads.
		_SwingWorker pWorker = new _SwingWorker();
		onBeforeExecute();

		pWorker.execute();
	}

	/*-------------------------------------------------------------------------
	 * Swing Worker
	 *------------------------------------------------------------------------*/
	class _SwingWorker extends SwingWorker<Void, Void>
	{
		protected Void doInBackground() throws Exception
		{
			try
			{
				// A throwable is printed and swallowed, so m_bSuccess keeps its previous value and
				// done still runs as usual.
				m_bSuccess = onExecute();
			} 
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			return null;
		}

		/**
		 * SwingWorker calls done on the event thread once doInBackground has returned, so UI
		 * changes made here are on that thread.
		 */
		protected void done()
		{
			onAfterExecute();
			if (MQCTask.this.getUseNotifications())
			{
				MQCFrame pFrame = getFrame(); 
				if (pFrame != null) pFrame.hideProgressDialog();
			}
			else 
			{
				// With notifications off no dialog was shown, so the panel is refreshed instead.
				getFrame().getPanel().refreshUI();
			}
			super.done();
		}

	}
}
