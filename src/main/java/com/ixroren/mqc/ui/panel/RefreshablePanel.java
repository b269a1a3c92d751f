package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.util.Timer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Base class for module panels shown by the {@link MainFrame}.
 * <p>
 * It provides several operations regarding data and content refresh. Following are
 * the lifecycle methods that subclasses may override:
 * </p>
 * <ol>
 * <li><code>onAttached()</code> - Called when a host is set on the panel.</li>
 * <li><code>updateContent()</code> - Called every time the panel needs to refresh its UI content. DO NOT perform time-consuming task here.</li>
 * <li><code>loadData()</code> - Called every time the panel needs to load its data. Calling
 * {@link #refreshData(boolean)} with 'true' runs it in a background thread.</li>
 * <li><code>onVisibilityChanged(boolean)</code> - Called when the background panel becomes visible/hidden.</li>
 * </ol>
 */
public class RefreshablePanel {
	
	static final Logger LOG = Logger.getLogger("com.ixroren.mqc.ui.MQCPanel");
	
	/** MainFrame instance hosting this panel */
	MainFrame host = null;
	
	/** title */
	String title = null;
	
	/** indicates whether this panel is loading data */
	private boolean loading = false;
	
	/** subtitle, used as the key of the watermark icon */
	private String subtitle = null;
	
	/** panel name */
	private String name = null;
	
	/** indicates the currently visible content panel */
	private String contentName = null;
	
	/** provides overlay effects like loading animation*/
	private JPanel overlay = null;
	
	/** panel used to hold contents and footer panel */
	private JPanel contentPanel = null;
	
	/**
	 * The background panel that contains the main UI.
	 */
	private JPanel backgroundPanel = null;
	
	/** auto-refresh timer */
	private Timer refreshTimer = null;
	
	/** the loading animation overlay label */
	private JLabel loadingLabel = new JLabel();
	
	/** footer message bar */
	private MessageBar footer = new MessageBar();
	
	/** indicates whether the data has been fully loaded */
	boolean dataLoaded = false;
	
	/** indicates whether a data refresh is in progress */
	boolean refreshInProgress = false;
	
	private static final Object lock = new Object();
	
	ImageIcon icon = null;
	
	/**
	 * Constructor
	 */
	public RefreshablePanel() {
		
		// initialize UI components
		this.backgroundPanel = _createBackgroundPanel();
		
		this.contentPanel = new JPanel();
		this.contentPanel.setOpaque(false);
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(this.backgroundPanel, BorderLayout.CENTER);
		this.contentPanel.add(this.footer, BorderLayout.SOUTH);

		// the loading label
		this.loadingLabel.setOpaque(false);
		this.loadingLabel.setVisible(false);
		
		this.overlay = new DefaultOverlayable(this.contentPanel,
				this.loadingLabel);
		
		// make the panel transparent
		this.overlay.setOpaque(false);
		
		this.footer.setVisible(false);
	}
	
	protected void onAttached() {
		
	}
	
	/**
	 * Loads all the data from backend
	 */
	protected void loadData() {
		
	}
	
	/**
	 * Updates all the UI widgets on this panel.
	 */
	protected void updateContent() {
		
	}
	
	/**
	 * Called when the visibility of the background panel is changed.
	 * 
	 * @param visible true if current panel is showing
	 */
	protected void onVisibilityChanged(boolean visible) {
		
	}
	
	/**
	 * Static preparation hook; does nothing by default.
	 */
	public static void prepare() {
		
	}
	
	/**
	 * Sets the title shown on the host's header when this panel becomes visible.
	 * 
	 * @param title panel title 
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Gets the title of this panel.
	 * 
	 * @return panel title
	 */
	public final String getTitle() {
		return this.title;
	}
	
	/**
	 * Sets the subtitle which is the key to retrieve icon for the watermark.
	 * 
	 * @param subtitle title key
	 */
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	/**
	 * Gets the key of current watermark.
	 * 
	 * @return watermark key
	 */
	public final String getSubtitle() {
		return this.subtitle;
	}
	
	public final void setIcon(ImageIcon image) {
		this.icon = image;
	}
	
	/**
	 * Sets the host for this panel and calls {@link #onAttached()}.
	 * 
	 * @param host
	 */
	public final void setHost(MainFrame host) {
		this.host = host;
		this.onAttached();
	}
	
	/**
	 * Gets the host for this panel.
	 * 
	 * @return host instance
	 */
	public final MainFrame getHost() {
		return this.host;
	}
	
	/**
	 * Gets the overlay instance.
	 */
	public final Object getOverlay() {
		return this.overlay;
	}
	
	/**
	 * Gets the background content panel that contains watermark effects.
	 */
	public final Object getBackgroundPanel() {
		return this.backgroundPanel;
	}
	
	/**
	 * Shows an info message on the host. The title is not passed on.
	 * @param title
	 * @param message
	 */
	public final void showMessage(final String title, final String message) {
		this.host.showInfo(null, message);
	}
	
	/**
	 * Closes the host's info message.
	 */
	private void hideInfo() {
		this.host.hideInfo();
	}
	
	/**
	 * Shows a quick action bar on the host with the given title, message and listener.
	 * 
	 * @param title
	 * @param message
	 * @param listener
	 */
	public final void showDetails(final String title, final String message, final CardAction listener) {
		this.host.showAction(title, message, listener);
	}
	
	/**
	 * Shows the action bar on the host.
	 * 
	 * @param title
	 * @param message
	 * @param listener
	 * @param cancelText
	 * @param modal
	 */
	private void showDetailsInternal(String title, String message, CardAction listener, final String cancelText, final boolean modal) {
		this.host.showConfirm(title, message, listener, cancelText, modal);
	}
	
	/**
	 * Shows a warning on the host.
	 * 
	 * @param title
	 * @param message
	 */
	public final void showWarning(final String title, final String message) {
		this.host.showWarning(title, message);
	}
	
	/**
	 * Shows a help message on the host.
	 * 
	 * @param title
	 * @param message
	 * @param modal
	 */
	private void showAlert(final String title, final String message, final boolean modal) {
		this.host.showAlert(title, message, modal);
	}
	
	public final void showPanelInGlass(final JPanel panel, final String title) {
		this.host.showPanelInGlass(panel, title, null);
	}
	
	/**
	 * Checks whether host GlassPane is ready.
	 * @return
	 */
	private boolean isGlassShown() {
		return this.host.isGlassShown();
	}
	
	/**
	 * Asks the host to hide its glass pane.
	 */
	public final void hideGlass() {
		this.host.hideGlass();
	}
	
	/**
	 * Sets the host on the given task and starts it.
	 * 
	 * @param task
	 */
	public final void runBackgroundTask(AsyncTask task) {
		task.setHost(this.host);
		task.start();
	}
	
	/**
	 * Check whether this panel's data has been loaded.
	 * @return true if data has been loaded
	 */
	public final boolean isDataLoaded() {
		return this.dataLoaded;
	}
	
	/**
	 * Refreshes current panel, which includes data and UI.
	 */
	public final void refresh() {
		
		/*
		 * Second parameter set to true means to use a background
		 * thread to load data, and then update UI content
		 */
		this.refreshData(true);
	}
	
	/**
	 * Performs refresh actions.
	 * 
	 * @param async whether to use a background thread
	 */
	public final void refreshData(boolean async) {
		
		if (this.refreshInProgress) {
			return;
		}
		
		this.refreshInProgress = true;
		
		if (async) {
			// start a new thread to do the actual data refresh work in background
			Thread thread = new RefreshDataThread(this);
			thread.start();
		}
		else {
			this.loadData();
			this.refreshInProgress = false;
			this.dataLoaded = true;
			LOG.fine("RefreshData OK [Name='" + this.name + "']");
		}
	}
	
	/**
	 * Refreshes the UI content of current panel. When called outside the EDT,
	 * the refresh is scheduled on the EDT.
	 */
	public final void refreshContent() {
		
		if (this.refreshInProgress) {
			return;
		}
		
		// only refresh if the background panel is displayable
		if (!this.backgroundPanel.isDisplayable()) {
			return;
		}

		if (SwingUtilities.isEventDispatchThread()) {
			this.updateContent();
			this.overlay.revalidate();
			this.overlay.repaint();
			LOG.fine("RefreshContent OK " +
					"[Name='" + this.name + "']");
		}
		else {
			/*
			 * Now we are in a background thread, so invoke
			 * this method later in EDT.
			 */
			SwingUtilities.invokeLater(new RefreshContentTask(this));
		}
	}
	
	/**
	 * Replaces the content of current panel with the overlay of the given panel.
	 * <p>
	 * <i>NOTE: the whole content, footer included, is removed.</i>
	 * 
	 * @param panel
	 */
	public final void replaceWith(final RefreshablePanel panel) {
		
		// make sure the host is set
		panel.setHost(this.host);
		
		// now, swap the content of the panels
		this.contentPanel.removeAll();
		this.contentPanel.add(panel.overlay, BorderLayout.CENTER);
	}
	
	public final void restoreContent() {
		// now, swap the content of the panels
		this.contentPanel.removeAll();
		this.contentPanel.add(this.backgroundPanel, BorderLayout.CENTER);
		this.contentPanel.add(this.footer, BorderLayout.SOUTH);
	}
	
	/**
	 * Sets the name of the panel, as used in log messages.
	 * @param name panel name
	 */
	public final void setName(final String name) {
		this.name = name;
	}
	
	/**
	 * Gets current panel name (if set).
	 * @return
	 */
	public final String getName() {
		return this.name;
	}
	
	/**
	 * Set whether this panel is currently loading data at background.
	 * @param loading
	 */
	private void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	/**
	 * Checks whether this panel is loading data.
	 * @return true if it is still loading
	 */
	public final boolean isLoading() {
		return this.loading;
	}
	
	/**
	 * Shows the loading label with the loading animation.
	 * @param label the text to be displayed
	 * @param showIcon unused; the loading animation is always shown
	 */
	public final void showLoading(final String label, final boolean showIcon) {
		
		this.loadingLabel.setIcon(MQCIconUtil.getImage("loading.gif"));
		this.loadingLabel.setText(label);
		this.loadingLabel.setVisible(true);
	}
	
	/**
	 * Closes the animated loading panel.
	 * @param left unused
	 */
	public final void hideLoading(final boolean left) {
		
		this.loadingLabel.setVisible(false);
	}
	
	private void updateTitle() {
		HeaderPanel status = this.host.getHeader();
		status.setTitle(this.title);
	}
	
	/**
	 * Returns current panel's footer message bar.
	 * 
	 * @return
	 */
	public final MessageBar getFooter() {
		return this.footer;
	}
	
	/**
	 * Sets the name of current content panel (the one displayed now).
	 * @param name
	 */
	public final void setContentName(final String name) {
		this.contentName = name;
	}
	
	/**
	 * Returns the name of current content panel.
	 * @return
	 */
	public final String getContentName() {
		return this.contentName;
	}
	
	/**
	 * Initializes a new instance of the background content panel.
	 * 
	 * @return
	 */
	private JPanel _createBackgroundPanel() {
		
		JPanel panel = new WatermarkPanel(this);
		panel.setDoubleBuffered(true);
		panel.setBackground(Theme.getWhiteBlue());
		panel.setOpaque(true);
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
		panel.setBorder(new EmptyBorder(0, 5, 5, 5));
		// add the listener to monitor visibility changes of current panel
		panel.addHierarchyListener(new VisibilityListener(this));
		
		return panel;
	}
	
	/**
	 * Turns on/off the auto refresh timer which will automatically update the display
	 * to keep track on latest information.
	 * 
	 * @param enabled
	 */
	protected final void setAutoRefresh(final boolean enabled) {
		
		if (enabled) {
			/*
			 * The timer fires first after 5 seconds and then every 5
			 * seconds. 
			 */
			if (this.refreshTimer == null) {
				this.refreshTimer = new Timer();
				this.refreshTimer.schedule(new RefreshTimerTask(this), 5000, 5000);
			}
		}
		else {
			Timer timer = this.refreshTimer;
			if (timer != null) {
				this.refreshTimer = null;
				timer.cancel();
			}
		}
	}
	
}
