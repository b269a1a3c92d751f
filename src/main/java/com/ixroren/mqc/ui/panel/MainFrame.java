package com.ixroren.mqc.ui.panel;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.Lm;
import com.ixroren.mqc.ui.dialog.ConfirmDialog;
import com.ixroren.mqc.ui.dialog.LoadingPanel;
import com.ixroren.mqc.ui.dialog.MessageDialog;
import com.ixroren.mqc.ui.overlay.OverlayPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The application window hosting the {@link RefreshablePanel} pages.
 * <p>
 * The side bar is on top, the card list of the pages on the left, the header with
 * the title of the page shown and the page itself in the middle, the footer at the
 * bottom. Messages and dialogs are shown on the glass pane; hiding the panel shown
 * there closes it. {@link #onInit()} is called when the window is shown first.
 * </p>
 */
public class MainFrame {
	
	static {
		Lm.verifyLicense("Example Company", "MQC", "YOUR_LICENSE_KEY");
		try {
			LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/** the window */
	private JFrame frame = new JFrame();
	
	/** side bar: icon, title and actions */
	private Toolbar sideBar = new Toolbar();
	
	/** header with the title of the page shown; holds the page */
	private HeaderPanel header = new HeaderPanel();
	
	/** one card per page */
	private CardList cardList = new CardList();
	
	/** holds the page shown */
	private JPanel pageHolder = new JPanel();
	
	/** footer */
	private JPanel footer = new JPanel();
	
	/** glass pane showing messages and dialogs */
	private OverlayPanel glass = new OverlayPanel();
	
	/** the panel shown on the glass pane, null when there is none */
	private JPanel glassPanel = null;
	
	/** the page shown */
	private RefreshablePanel currentPage = null;
	
	/** busy state of the tasks */
	private TaskQueue queue = new TaskQueue(this.frame);
	
	/** user data, e.g. the session */
	private Object userData = null;
	
	/** indicates whether the window has been shown once */
	private boolean initialized = false;
	
	/**
	 * Constructor
	 */
	public MainFrame() {
		
		this.glass.setTarget(this);
		this.frame.setGlassPane(this.glass);
		
		this.pageHolder.setOpaque(false);
		this.pageHolder.setLayout(new BorderLayout());
		this.header.add(this.pageHolder, BorderLayout.CENTER);
		
		JLabel footerLabel = new JLabel("Powered by MyQuickCloud");
		footerLabel.setFont(Theme.getSmallFont());
		footerLabel.setHorizontalAlignment(JLabel.RIGHT);
		this.footer.setLayout(new BorderLayout());
		this.footer.add(footerLabel, BorderLayout.CENTER);
		
		this.frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.frame.getContentPane().setLayout(new BorderLayout());
		this.frame.getContentPane().add(this.sideBar, BorderLayout.NORTH);
		this.frame.getContentPane().add(this.cardList, BorderLayout.WEST);
		this.frame.getContentPane().add(this.header, BorderLayout.CENTER);
		this.frame.getContentPane().add(this.footer, BorderLayout.SOUTH);
		
		this.frame.setSize(500, 400);
		this.frame.setMinimumSize(new Dimension(500, 400));
		JideSwingUtilities.centerWindow(this.frame);
	}
	
	/**
	 * Called when the window is shown first. Does nothing by default.
	 */
	protected void onInit() {
		
	}
	
	// ---------------------------------------------------------------------
	// Section :: Window
	// ---------------------------------------------------------------------
	
	public final void setTitle(final String title) {
		this.frame.setTitle(title);
	}
	
	/**
	 * Sets the window icon.
	 * 
	 * @param iconName name of the icon
	 */
	public final void setIcon(final String iconName) {
		Theme.setWindowIcons(this.frame, iconName);
	}
	
	/**
	 * Shows or hides the window; {@link #onInit()} runs before it is shown first.
	 * 
	 * @param visible
	 */
	public final void setVisible(final boolean visible) {
		
		if (visible && !this.initialized) {
			this.initialized = true;
			this.onInit();
		}
		
		this.frame.setVisible(visible);
		
		if (visible) {
			this.frame.toFront();
		}
	}
	
	public final boolean isVisible() {
		return this.frame.isVisible();
	}
	
	public final void setUserData(final Object data) {
		this.userData = data;
	}
	
	public final Object getUserData() {
		return this.userData;
	}
	
	/**
	 * Gets the session, which is kept as the user data.
	 */
	public Object getSession() {
		return this.userData;
	}
	
	public final Toolbar getSideBar() {
		return this.sideBar;
	}
	
	/**
	 * Gets the header, which shows the title of the page shown.
	 */
	public final HeaderPanel getHeader() {
		return this.header;
	}
	
	public final JPanel getFooter() {
		return this.footer;
	}
	
	/**
	 * Gets the busy state of the tasks.
	 */
	public final TaskQueue getQueue() {
		return this.queue;
	}
	
	// ---------------------------------------------------------------------
	// Section :: Pages
	// ---------------------------------------------------------------------
	
	/**
	 * Gets the page shown, null if there is none.
	 */
	public final RefreshablePanel getCurrentPage() {
		return this.currentPage;
	}
	
	/**
	 * Removes all pages and their cards.
	 */
	public final void clearPages() {
		
		this.cardList.clearCards();
		this.pageHolder.removeAll();
		this.currentPage = null;
		this.pageHolder.revalidate();
		this.pageHolder.repaint();
	}
	
	/**
	 * Replaces all pages by the given one, with its own card; it is shown at once.
	 * 
	 * @param page
	 */
	public final void open(final RefreshablePanel page) {
		
		this.clearPages();
		page.setHost(this);
		this.cardList.addActionStacked(new PageAction(this, page), false);
	}
	
	/**
	 * Shows the page of the given name.
	 * 
	 * @param name page name
	 */
	public final void selectPage(final String name) {
		this.cardList.selectByKey(name);
	}
	
	/**
	 * Puts the page in place of the page shown.
	 * 
	 * @param page
	 */
	final void showContent(final RefreshablePanel page) {
		
		this.pageHolder.removeAll();
		this.pageHolder.add((Component) page.getOverlay(), BorderLayout.CENTER);
		this.currentPage = page;
		this.pageHolder.revalidate();
		this.pageHolder.repaint();
	}
	
	// ---------------------------------------------------------------------
	// Section :: Messages
	// ---------------------------------------------------------------------
	
	/**
	 * Shows a progress message until {@link #hideInfo()}.
	 * 
	 * @param title
	 * @param message
	 */
	public final void showInfo(final String title, final String message) {
		
		LoadingPanel panel = new LoadingPanel();
		panel.setMessage(message);
		this.showPanelInGlass(panel, title, null);
	}
	
	/**
	 * Closes the progress message, unless another message took its place.
	 */
	public final void hideInfo() {
		
		if (this.glassPanel instanceof LoadingPanel) {
			this.hideGlass();
		}
	}
	
	public final void showWarning(final String title, final String message) {
		this.showAlert(title, message, false);
	}
	
	public final void showMessage(final String title, final String message) {
		this.showAlert(title, message, false);
	}
	
	/**
	 * Shows a message with an OK button that closes it. A modal message blocks the
	 * calling thread (never the event thread) until it is closed.
	 * 
	 * @param title
	 * @param message
	 * @param modal
	 */
	public final void showAlert(final String title, final String message, final boolean modal) {
		
		MessageDialog dialog = new MessageDialog();
		dialog.setMessage(message);
		this.showPanelInGlass(dialog, title, null);
		
		if (modal && !SwingUtilities.isEventDispatchThread()) {
			dialog.awaitClose();
		}
	}
	
	public final void showAction(final String title, final String message, final CardAction action) {
		this.showConfirm(title, message, action, null, false);
	}
	
	/**
	 * Shows a message whose OK button runs the action; the cancel button closes it.
	 * A modal message blocks the calling thread (never the event thread) until it
	 * is closed.
	 * 
	 * @param title
	 * @param message
	 * @param action
	 * @param cancelText label of the cancel button, null for the default
	 * @param modal
	 */
	public final void showConfirm(final String title, final String message, final CardAction action,
			final String cancelText, final boolean modal) {
		
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setMessage(message);
		dialog.setModel(action);
		dialog.setCancelText(cancelText);
		this.showPanelInGlass(dialog, title, null);
		
		if (modal && !SwingUtilities.isEventDispatchThread()) {
			dialog.await();
		}
	}
	
	// ---------------------------------------------------------------------
	// Section :: Glass pane
	// ---------------------------------------------------------------------
	
	/**
	 * Shows the panel under a title bar on the glass pane.
	 * 
	 * @param panel
	 * @param title
	 * @param iconName icon of the title bar, may be null
	 */
	public final void showPanelInGlass(final JPanel panel, final String title, final String iconName) {
		
		this.glass.setVisible(false);
		this.glass.showPanel(panel, title, iconName);
		this.glassPanel = panel;
		this.glass.setVisible(true);
		this.glass.revalidate();
	}
	
	public final boolean isGlassShown() {
		return this.glass.isVisible();
	}
	
	/**
	 * Closes the glass pane and refreshes the page shown.
	 */
	public final void hideGlass() {
		
		this.glass.setVisible(false);
		this.glassPanel = null;
		
		if (this.currentPage != null) {
			this.currentPage.refreshContent();
		}
	}
	
}
