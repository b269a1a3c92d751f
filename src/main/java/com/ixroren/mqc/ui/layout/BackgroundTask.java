package com.ixroren.mqc.ui.layout;

import javax.swing.SwingUtilities;

/**
 * Performs background loading and notifies of completed loading
 */
public abstract class BackgroundTask {
	/** The owner of the task, like a Page */
	Page owner = null;

	/** Indicates that loading is done, then onFinished() is called */
	boolean loaded = false;

	/** Key passed to the owner when the task starts */
	String key = null;

	/**
	 * Optional title passed to the owner along with the key when the task
	 * starts
	 */
	String title = null;

	/**
	 * Optional message
	 */
	private String message = null;

	/**
	 * Default true; when set, the owner is notified on start and its overlay
	 * is hidden when the task is done
	 */
	private boolean notifyOnStart = true;

	/**
	 * Set the page that owns this task
	 */
	public final void setOwner(Page owner) {
		this.owner = owner;
	}

	/**
	 * Return the page assigned to this task
	 */
	public final Page getOwner() {
		return owner;
	}

	/**
	 * Get the frame of the owning page, or null without an owner
	 */
	public final MainFrame getFrame() {
		MainFrame frame = null;
		// acquire from parent
		if (owner != null) {
			frame = owner.getFrame();
		}
		return frame;
	}

	/**
	 * Whether the owner is notified on start
	 */
	private void setNotifyOnStart(boolean notifyOnStart) {
		this.notifyOnStart = notifyOnStart;
	}

	/**
	 * Whether the owner is notified on start
	 */
	public final boolean isNotifyOnStart() {
		return this.notifyOnStart;
	}

	/**
	 * Key passed to the owner when the task starts
	 */
	public final void setKey(String key) {
		this.key = key;
	}

	public final String getKey() {
		return key;
	}

	/**
	 * Optional title passed to the owner with the key
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	private String getTitle() {
		return title;
	}

	/**
	 * Optional message
	 */
	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

	/**
	 * Performs the load in a background thread, after which onFinished() is
	 * called
	 */
	public abstract boolean load();

	/**
	 * Did the load finish successfully
	 */
	public final boolean isLoaded() {
		return loaded;
	}

	private static void init() {
	};

	/**
	 * Called when the background task finishes loading
	 */
	public void onFinished() {
	};

	/**
	 * Execute the load and onFinished together as a SwingWorker
	 */
	public final void start() {
		if (notifyOnStart) {
			SwingUtilities.invokeLater(new TaskStartNotifier(this));
		}
		new BackgroundWorker(this).execute();
	}

}
