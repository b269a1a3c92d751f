package com.ixroren.mqc.ui.panel;

/**
 * A wrapper class for asynchronous operations, run through a SwingWorker.
 * <p>
 * By default, the host shows an info message when the task starts and hides it
 * when the task ends. When this notification is turned off, the host's current
 * page is refreshed after the task ends instead.
 */
public abstract class AsyncTask {
	
	private MainFrame host = null;
	
	/** indicates whether current task succeeded */
	boolean succeeded = false;
	
	/** title */
	private String title = null;
	
	/** main message */
	private String message = null;
	
	/** detail message */
	private String detail = null;
	
	private boolean notifyOnDone = true;
	
	/**
	 * Constructor.
	 */
	public AsyncTask() {
	}
	
	public final void setHost(MainFrame host) {
		this.host = host;
	}
	
	public final MainFrame getHost() {
		return this.host;
	}
	
	private void setNotifyOnDone(final boolean show) {
		this.notifyOnDone = show;
	}
	
	public final boolean isNotifyOnDone() {
		return this.notifyOnDone;
	}
	
	public final void setTitle(final String title) {
		this.title = title;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final void setMessage(final String message) {
		this.message = message;
	}
	
	public final String getMessage() {
		return this.message;
	}
	
	public final void setDetail(final String detail) {
		this.detail = detail;
	}
	
	public final String getDetail() {
		return this.detail;
	}
	
	public final boolean isSucceeded() {
		return this.succeeded;
	}
	
	/**
	 * Called from {@link #start()} on the calling thread, before the background
	 * work begins. Any operation that will block should NOT be placed here.
	 */
	public void prepare() {
		
	}
	
	/**
	 * Starts the computation. Shows the info message on the host if notification
	 * is on, calls {@link #prepare()}, then runs {@link #compute()} in a
	 * background worker; its result is stored as {@code succeeded}.
	 */
	public final void start() {
		
		// The info message is shown only when notification is on and a host is set; with a null
		// host the task still runs, just without the message.
		if (this.notifyOnDone) {
			if (this.host != null) {
				this.host.showInfo(this.title, this.message);
			}
		}
		
		// The worker is built before prepare() runs, but execute() comes only after prepare()
		// returns, so compute() never starts before prepare() has finished on this thread.
		final AsyncTaskWorker worker = new AsyncTaskWorker(this);
		this.prepare();
		worker.execute();
	}
	
	/**
	 * Does the actual computation.
	 * <p>
	 * WARNING: Do not put code with Swing component manipulation here!
	 * 
	 * @return <code>true</code> if the operation is success
	 */
	public abstract boolean compute();
	
	/**
	 * Performs any necessary cleanups. This method is called within the EDT
	 * after the computation ends, so heavy work should not be done here.
	 * <p>
	 * <b>Note:</b> If {@code notifyOnDone} is turned off, then the host's
	 * current page will be refreshed after operation is completed.
	 */
	public void finish() {
		
	}
}
