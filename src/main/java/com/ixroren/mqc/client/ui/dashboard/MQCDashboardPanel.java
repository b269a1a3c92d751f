/*
 * Shows the signed-in session's app shortcuts as a scrolling grid of tiles. When there are no
 * shortcuts it shows a setup card with guidance, and while disconnected it shows a connecting
 * message. onInitialize builds a CardLayout with a content card and a setup card, binds the
 * session to its helpers and registers a listener so every dashboard event calls refreshUI.
 * onRefreshContent rebuilds the tiles and then updates the helper strip. While the panel is
 * visible, a Timer polls shortcut session info every five seconds. Each tile's listener sends
 * reconnects through RDP user checks and a remote-session conflict prompt before an
 * OpenShortcutTask runs.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.client.partner.PartnerInfo;
import com.ixroren.mqc.client.ui.actions.ActivatePanelAction;
import com.ixroren.mqc.client.ui.branding.BrandingUtil;
import com.ixroren.mqc.client.ui.host.HostSessionUtil;
import com.ixroren.mqc.client.ui.menu.AdminDialogHelper;
import com.ixroren.mqc.client.ui.session.CloseShortcutTask;
import com.ixroren.mqc.client.ui.session.OpenShortcutTask;
import com.ixroren.mqc.client.ui.useraccounts.AccountSelectionPanel;
import com.ixroren.mqc.client.ui.useraccounts.RdpUtil;
import com.ixroren.mqc.panels.StatusPanel;
import com.ixroren.mqc.panels.WrapLayout;
import com.ixroren.mqc.lib.api.MQCDashboard;
import com.ixroren.mqc.lib.api.MQCManager;
import com.ixroren.mqc.lib.api.MQCManagerListener;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class MQCDashboardPanel extends MQCPanel {
	private static Logger logger = Logger.getLogger("com.ixroren.mqc.client.UI.DashboardPanel");

	/**
	 * These card names are the keys passed to CardLayout when the cards are added, so showCard
	 * must use the same strings.
	 */
	private static final String CARD_CONTENT = "content";
	private static final String CARD_SETUP = "setup";

	/**
	 * Stays null until onInitialize runs, and onRefreshContent dereferences it without a check, so
	 * initialization must come first.
	 */
	private JPanel shortcutsPanel;
	/**
	 * Holds a session only once onInitialize finds one; refreshHelperPanel uses that session to
	 * decide whether to offer admin help.
	 */
	private AdminDialogHelper sessionHelper;
	/**
	 * Sits centered on the setup card and is cleared and refilled on each refresh, so its actions
	 * do not pile up.
	 */
	private StatusPanel overlayPanel;
	/**
	 * Receives the session in onInitialize; reconnect uses that session for the tool lookup and
	 * the connecting-to-self check.
	 */
	private HostSessionUtil hostSource;
	/**
	 * One instance is reused for every conflict prompt, and SessionPromptTask reads its result
	 * after the dialog closes.
	 */
	SessionConflictPanel remoteSessionPrompt;
	/**
	 * Copy-on-write, so anything iterating the list sees a fixed snapshot even while a refresh
	 * clears and refills it.
	 */
	private List<AppShortcutPanel> shortcutPanels;
	/**
	 * Non-null only while polling is scheduled; setRefreshTimerRunning treats null as the stopped
	 * state.
	 */
	private Timer refreshTimer;
	
	/**
	 * Default constructor for this panel 
	 */
	public MQCDashboardPanel() {
		shortcutsPanel = null;
		sessionHelper = null;
		overlayPanel = new StatusPanel();
		hostSource = new HostSessionUtil();
		remoteSessionPrompt = new SessionConflictPanel();
		shortcutPanels = new CopyOnWriteArrayList<>();
		refreshTimer = null;
		this.setName("dashboard");
		this.setTitle(MQCUILocale.getString("TITLE.DASHBOARD"));
		this.setIcon("dashboard");
		// Made non-opaque so the setup card's background shows around the status content.
		overlayPanel.setOpaque(false);
		((JPanel) getInnerComponent()).setBorder(new EmptyBorder(0, 5, 0, 5));
	}
	
	/**
	 * Handle panel initialization
	 */
	@Override
	public void onInitialize() {
		JPanel contentPanel;
		
		contentPanel = (JPanel) getInnerComponent();
		
		contentPanel.setLayout(new CardLayout());
		
		shortcutsPanel = new JPanel();
		shortcutsPanel.setOpaque(false);
		shortcutsPanel.setLayout(new WrapLayout(0, 5, 5));
						
		JideScrollPane scrollPane;
		
		scrollPane = new JideScrollPane(shortcutsPanel);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Turning off opacity through the scroll pane, its viewport and the tile panel stops them
		// painting over the panel background and watermark.
		JideSwingUtilities.setOpaqueRecursively(scrollPane, false);
		
		contentPanel.add(scrollPane, CARD_CONTENT);
		
		// Gives the tile panel a starting size before its first layout pass.
		shortcutsPanel.setSize(new Dimension(300, 1));
		
		JPanel setupPanel;
		
		setupPanel = new JPanel();
		setupPanel.setOpaque(false);
		setupPanel.setLayout(new GridBagLayout());
		// Default constraints put the single overlay component in the middle of the setup card.
		setupPanel.add(overlayPanel, new GridBagConstraints());
		
		contentPanel.add(setupPanel, CARD_SETUP);
				
		sessionHelper = new AdminDialogHelper();
		
		MQCSession session;
		
		// Get the session from the frame
		session = getSession();
		
		// With no session, branding, helper sessions and the dashboard listener are all skipped,
		// so later dashboard events will not reach this panel.
		if (session != null) {
			BrandingUtil.decorateFrame(getFrame());			
			BrandingUtil.applyWatermark(this);
			hostSource.setSession(session);
			sessionHelper.setSession(session);
			session.getDashboard().setManagerListener(new DashboardListener());
		}
				
		// Starts on the content card; setPanelOverlayMessage comes after it because showCard hides
		// the panel overlay.
		showCard(CARD_CONTENT);
		
		setPanelOverlayMessage(null, true);
	}
		
	/**
	 * Obtain the session from the frame user object 
	 * 
	 * @return The MQC session
	 */
	final MQCSession getSession() {
		// The frame's user object must be an MQCSession or null; any other type throws
		// ClassCastException here.
		return (MQCSession) getFrame().getUserObject();
	}
	
    /**
     * Visibility event. Start/stop shortcut refresh timer.
     */
    @Override
    protected void onVisible(boolean isVisible) {
        // Polling runs only while the panel is visible, so a hidden dashboard schedules no
        // background refreshes.
        setRefreshTimerRunning(isVisible);
    }
	
	/**
     * Show the given card
     * 
     * @param card The card to show
     */
    private void showCard(String card) {
    	CardLayout mgr= (CardLayout) ((JPanel) getInnerComponent()).getLayout();
    	mgr.show((JPanel) getInnerComponent(), card);
		// Every card switch hides the panel overlay, so callers that want an overlay message must
		// set it after calling showCard.
		setPanelOverlayVisible(false);
    }
    
	/**
     * @return the shortcutPanels
     */
    private List<AppShortcutPanel> getShortcutPanels() {
    	return shortcutPanels;
    }
	    
	/**
     * Handle session update
     */
    @Override
    public void onRefreshContent() {
    	MQCSession session;
    	
        session = (MQCSession) getFrame().getUserObject();
        // The session is used without a null check, so a frame with no session fails here.
        if (session.isConnected() == true) {        	
        	MQCDashboard dashboardList = session.getDashboard();
        	List<MQCShortcut> appShortcuts = dashboardList.getAppList();
        	// Old tiles and their tracking entries are dropped before rebuilding, so repeated
        	// refreshes do not duplicate tiles.
        	shortcutsPanel.removeAll();            	
            shortcutPanels.clear();
        	// A null or empty app list takes the setup path. One shortcut or more gives one tile
        	// each, in list order.
        	if ((appShortcuts != null) && (appShortcuts.size() > 0)) {
        		// Show all shortcuts on the panel
        		AppShortcutPanel panel;
        		for(MQCShortcut thisShortcut:appShortcuts) {
        			panel = createShortcutPanel(thisShortcut);
        			shortcutPanels.add(panel);            			
        			shortcutsPanel.add(panel);
        		}       		
        		showCard(CARD_CONTENT);
        	} else {
        		// Cleared first so the actions from an earlier refresh are not added a second
        		// time.
        		overlayPanel.clear();
        		session = (MQCSession) getFrame().getUserObject();
        		
        		// While the dashboard is still updating, the overlay stays empty but the setup
        		// card is still shown.
        		if (session.getDashboard().isUpdating() == true) {
        			
        		} else if (session.getAccount().getUserInfo().getAdmin() == true) {
        		
        			// If there are no hosts they should create a host
        			List<?> hosts = session.getHostManager().getHostList();
        			// Admins who already have at least one host are pointed to the apps panel to
        			// create an app; admins with no hosts are sent to the hosts panel to add this
        			// computer.
        			if ((hosts != null) && (hosts.size() > 0)) {
        				hosts.get(0);
        				ActivatePanelAction panelAction;
        				panelAction = new ActivatePanelAction("apps");
        		    	panelAction.setFrame(getFrame());
        		    	panelAction.setDefaultAction("create");
        		    	panelAction.setTitle("Add a new App");
        		    	panelAction.setDescription("MyDesktop, MyWorkspace or MyApplication.");
        		    	panelAction.setIcon(null);
        		    	
        		    	overlayPanel.addAction(panelAction);
        	        } else {
        	            ActivatePanelAction panelAction;
        	            panelAction = new ActivatePanelAction("hosts");
        		    	panelAction.setFrame(getFrame());
        		    	panelAction.setDefaultAction("create");
        		    	panelAction.setTitle("Add Host...");
        		    	panelAction.setDescription("Add this computer as a host for your account.");
        		    	panelAction.setIcon(null);
        		    	
        		    	overlayPanel.addAction(panelAction);
        	        }
        			
        			// A fixed size gives the single action entry room on the setup card.
        			overlayPanel.setPreferredSize(new Dimension(350, 150));
        		} else {
        			// Non-admins cannot add apps or hosts, so they see only the localized
        			// no-shortcut message.
        			overlayPanel.setMessage(null, MQCUILocale.getString("MSG.NO_SHORTCUT_USER"));
        		}
        		
        		showCard(CARD_SETUP);
        	}        	
        } else {
        	// When disconnected, tiles are removed and the connecting message is set after
        	// showCard, which would otherwise hide it.
        	shortcutsPanel.removeAll();
        	showCard(CARD_CONTENT);
        	setPanelOverlayMessage("Connecting...", true);
        }
                        
        ((JPanel) getInnerComponent()).revalidate();
        
        // Update the helper panel
        refreshHelperPanel();        
    }
    
    /**
     * Rebuilds the setup overlay with the same branches as the empty-list path of
     * onRefreshContent, but it does not switch cards or revalidate.
     */
    private void refreshSetupPanel() {
    	overlayPanel.clear();
		
		MQCSession session = (MQCSession) getFrame().getUserObject();
		
		if (session.getDashboard().isUpdating() == true) {
			
		} else if (session.getAccount().getUserInfo().getAdmin() == true) {
		
			// If there are no hosts they should create a host
			List<?> hosts = session.getHostManager().getHostList();
			if ((hosts != null) && (hosts.size() > 0)) {
				hosts.get(0);
				ActivatePanelAction panelAction;
				panelAction = new ActivatePanelAction("apps");
		    	panelAction.setFrame(getFrame());
		    	panelAction.setDefaultAction("create");
		    	panelAction.setTitle("Add a new App");
		    	panelAction.setDescription("MyDesktop, MyWorkspace or MyApplication.");
		    	panelAction.setIcon(null);
		    	
		    	overlayPanel.addAction(panelAction);
	        } else {
	            ActivatePanelAction panelAction;
	            panelAction = new ActivatePanelAction("hosts");
		    	panelAction.setFrame(getFrame());
		    	panelAction.setDefaultAction("create");
		    	panelAction.setTitle("Add Host...");
		    	panelAction.setDescription("Add this computer as a host for your account.");
		    	panelAction.setIcon(null);
		    	
		    	overlayPanel.addAction(panelAction);
	        }
			
			overlayPanel.setPreferredSize(new Dimension(350, 150));
		} else {
			overlayPanel.setMessage(null, MQCUILocale.getString("MSG.NO_SHORTCUT_USER"));
		}    	
    }
    
    /**
     * Refresh the helper panel based on account expiry and admin status
     */
    private void refreshHelperPanel() {
        // Resets the colour first so the error background from an earlier expired state does not
        // carry over.
        getHelperPanel().setBackgroundColor(null);
        MQCSession session;
        session = (MQCSession) getFrame().getUserObject();
        if ((session != null) && (session.getAccount().getInfo().getExpired() == true)) {
            String label;
            label = "MyQuickCloud trial has expired.";
            // An account type of 1 keeps the trial-expired text; any other type switches to the
            // account-expired text.
            if (session.getAccount().getInfo().getType() != 1) {
                label = "MyQuickCloud account has expired.";
            }

            getHelperPanel().setLabel(null, label);
            MQCOpenUrlAction oAction;
            oAction = new MQCOpenUrlAction();
            oAction.setTitle("Subscribe now...");
            oAction.setUrl(MQCUILocale.getString("URL.SUBSCRIBE"));
            getHelperPanel().setAction(oAction);
            getHelperPanel().setBackgroundColor(MQCUIUtil.getErrorColor());
        } else if (sessionHelper.getSession() != null && sessionHelper.getSession().getAccount().getUserInfo().getAdmin()) {
            getHelperPanel().setLabel(null, "Need help configuring MyQuickCloud?");
            getHelperPanel().setAction(new QuickLinksAction());
            // The help strip is hidden whenever partner information has been loaded.
            getHelperPanel().setVisible(!PartnerInfo.getInstance().isLoaded());
        } else {
            // A null label clears the strip for users who are neither expired nor admins.
            getHelperPanel().setLabel(null, null);
        }
    }
        
    private AppShortcutPanel createShortcutPanel(MQCShortcut appShortcut) {
    	AppShortcutPanel panel;
    	
    	panel = new AppShortcutPanel();    	
		panel.setShortcut(appShortcut);
		// Each tile gets its own listener bound to its shortcut, so a tile's close and reconnect
		// act only on that shortcut.
		panel.setListener(new ShortcutPanelListener(appShortcut));		
		
		return panel;
    }

    /**
     * Connect to the given shortcut
     * 
     * @param forShortcut The shortcut to connect
     */
    private void connectShortcut(MQCShortcut forShortcut) {
    	// If a remote session is already running, the launch waits for the conflict dialog;
    	// SessionPromptTask decides afterwards whether to launch.
    	if (forShortcut.isRemoteSessionRunning() == true) {
    		remoteSessionPrompt.show(getSession(), forShortcut);
        	showRawCustomDialog(remoteSessionPrompt, new SessionPromptTask(forShortcut));
    	} else {
    		launchShortcut(forShortcut);
    	}    	
    }
    
    /**
     * Launch the specified shortcut
     * 
     * @param forShortcut The shortcut to launch
     */
    final void launchShortcut(MQCShortcut forShortcut) {
    	OpenShortcutTask launchTask;
    	
    	launchTask = new OpenShortcutTask();
    	launchTask.setShortcut(forShortcut);
    	
    	executeTask(launchTask);
    }

    /**
     * Set the state of the refresh timer
     * 
     * @param isRunning Whether the timer should be running
     */
    private void setRefreshTimerRunning(boolean isRunning) {
        if (isRunning == true) {
            if (refreshTimer == null) {
                refreshTimer = new Timer();
                // The first poll runs after 5000 ms and then every 5000 ms. The null check above
                // stops repeated visible events from starting a second timer.
                refreshTimer.schedule(new ShortcutRefreshTask(), 5000, 5000);
            }
        } else {
            if (refreshTimer != null) {
                // The field is cleared before cancel so any later visibility change sees the timer
                // as stopped and can start a new one.
                Timer timer = refreshTimer;
                refreshTimer = null;
                timer.cancel();
            }
        }
    }

    /**
     * The update task for the shortcut manager
     */
    final class ShortcutRefreshTask extends TimerTask {
        /**
         * Run the timer task.
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
        	MQCSession session;
            // Runs on the Timer's own thread, not the Swing event thread, and needs the frame's
            // session to be non-null.
            session = getSession();
            if (session.isConnected() == true) {
            	MQCDashboard dashboard;
            	dashboard = session.getDashboard();
            	dashboard.updateShortcutsSessionInfo();
            }
        }
    }

    /**
     * Listener for dashboard update events
     */
    class DashboardListener implements MQCManagerListener {
        /**
         * Dashboard update event
         */
        @Override
        public void onEvent(MQCManager source, int type) {
            // The source and event type are ignored, so any dashboard event triggers a full
            // refreshUI.
            refreshUI();        	
        }
    }
    
    /**
     * Listener for shortcut panel action callbacks
     */
    final class ShortcutPanelListener implements ShortcutAction {
    	
    	/**
    	 * Fixed when the tile is created; the null checks in close and reconnect guard against a
    	 * tile built without a shortcut.
    	 */
    	private MQCShortcut shortcut;
    	
    	public ShortcutPanelListener(MQCShortcut appShortcut) {
    		shortcut = appShortcut;
    	}

		
		/**
         * Perform close action for shortcut
         * 
         * @see com.ixroren.mqc.client.ui.dashboard.ShortcutAction#close()
         */
        public void close() {
        	if (shortcut != null) {
        		CloseShortcutTask closeTask;
        		closeTask = new CloseShortcutTask();
        		closeTask.setShortcut(shortcut);
        		executeTask(closeTask);
        	}
        };
        
        /**
         * Perform reconnect action for shortcut
         * 
         * @see com.ixroren.mqc.client.ui.dashboard.ShortcutAction#reconnect()
         */
        public void reconnect() {
        	if (shortcut != null) {
            	// Finds the tool for the shortcut's tool id; the RDP checks below use it to
            	// compare accounts.
            	MQCToolInfo toolInfo = hostSource.getSession().getToolManager().findToolSupportingProtocol(shortcut.getAppInfo().getToolId());
            	// check if an alternative user must be provided for RDP connection to another host
            	if (RdpUtil.isRdpTool(shortcut.getAppInfo())) {
            		if (RdpUtil.isUsernameMissing(toolInfo, shortcut.getAppInfo())) {
            			// user account per shortcut not set, prompt for an alternative user for this connection             			
            			AccountSelectionPanel accountPanel = new AccountSelectionPanel();
    					// The account panel is started before the dialog opens, and
    					// LocalUserPrompt reads its result after the dialog closes.
    					accountPanel.start(hostSource, shortcut);
    					// perform connection process after prompting user for an alternative user
    					showRawCustomDialog(accountPanel, new LocalUserPrompt(accountPanel, toolInfo, shortcut));
            		} else {
        				// user account per shortcut set, compare with host user
        				boolean isSelf = RdpUtil.isLocalUserOnHost(hostSource.getSession(), toolInfo, shortcut.getAppInfo());
        				if (isSelf) {
        					// connection to self, ask for confirmation before connecting
    						MQCAction action = new LocalUserConnect(shortcut);
        					action.setTitle("Continue");
        					// If the user presses Continue, LocalUserConnect goes through
        					// connectShortcut, so the conflict prompt can still appear after this
        					// confirmation.
        					showConfirmDialog(
        							"Confirm connection",
        							"<p>It looks like you are trying to connect to yourself which will cause an error and fail to connect.</p><br/><p>You'll need to try from a different computer, device or user. Would you like to connect anyway?</p>",
        							"heroes/mqc-hero-jigsaw.png", action, null, false);
        				} else {
        					// connecting to another host using same content user (not self)
        					connectShortcut(shortcut);			
        				}
        			}		
            	} else {
            		// not an RDP tool, launch directly
        			launchShortcut(shortcut);	
            	}
        	}
        }
        
        /**
         * Below classes contains methods to perform RDP related actions
         */
        
        /**
         * This class connects to the shortcut once the user confirmed
         */
        private class LocalUserConnect extends MQCAction {
        	private MQCShortcut shortcut;
        	
        	public LocalUserConnect(MQCShortcut shortcut) {
        		this.shortcut = shortcut;
        	}
        	
        	@Override
			public void onAction() {
        		// Goes through the conflict check rather than launching directly.
        		connectShortcut(shortcut);
			}
        	
        }
        
        /**
         * This class connects after the alternative local user prompt, unless it was closed or the user is still self
         */
        private class LocalUserPrompt implements Runnable {
        	private AccountSelectionPanel accountPanel;
            private MQCToolInfo toolInfo;
        	private MQCShortcut shortcut;
        	
        	public LocalUserPrompt(AccountSelectionPanel accountPanel, MQCToolInfo toolInfo, MQCShortcut shortcut) {
        		this.accountPanel = accountPanel;
        		this.toolInfo = toolInfo;
        		this.shortcut = shortcut;
        	}
        	
			@Override
			public void run() {
				// A result of -1 means the selection was abandoned and nothing happens. Otherwise
				// the self check is repeated with the chosen account, and a connection that still
				// targets this user is silently dropped.
				if (accountPanel.getResult() != -1) {
					boolean isSelf = RdpUtil.isLocalUserOnHost(hostSource.getSession(), toolInfo, shortcut.getAppInfo());
					if (!isSelf) {						
						connectShortcut(shortcut);
					}	
				}
			}        	
        }
    }
            
    /**
     * Action class for launching the Quick Links dialog
     */
    final class QuickLinksAction extends MQCAction {
        /**
         * Execute launch for quick link dialog
         * 
         * @see com.ixroren.mqc.ui.util.MQCAction#onAction()
         */
        public void onAction() {
            // Opens the quick-links dialog over this panel's frame using the helper's bound
            // session.
            sessionHelper.showDialog(MQCDashboardPanel.this.getFrame());
        }

        /**
         * Default constructor
         */
        public QuickLinksAction() {
            setTitle("Open quick Links...");
            setIcon(null);
        }
    }    
    
    /**
     * Prompt task for managing session conflict for a remote user
     */
    final class SessionPromptTask implements Runnable {
    	
    	/**
    	 * The shortcut whose launch waits on the conflict dialog's answer.
    	 */
    	private MQCShortcut shortcut = null;
    	
    	public SessionPromptTask(MQCShortcut appShortcut) {
    		shortcut = appShortcut;
    	}

		@Override
		public void run() {
			int result;
			// Only results 2 and 3 launch the shortcut; any other result, such as a cancelled
			// dialog, leaves the shortcut unopened.
			result = remoteSessionPrompt.getResult();
			
			// Results 2 and 3 continue with the launch
			switch(result) {
				case 2:
				case 3:
					launchShortcut(shortcut);
					break;				
			}
		}
    }
}
