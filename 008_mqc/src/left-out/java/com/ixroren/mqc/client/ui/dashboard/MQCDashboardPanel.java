/*
 * Shows the account's published shortcuts as tiles, or a setup card with next steps when there are
 * none. onAttached builds both cards inside a card layout on the background panel and registers a
 * dashboard listener whose events ask for a content refresh. updateContent rebuilds the tiles or
 * the setup actions from the current session state each time it runs, then refreshes the footer
 * through isHostReady. onAttached must run before updateContent or showCard, because both rely on
 * the layout and the shortcut panel it creates.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.client.partner.PartnerUtil;
import com.ixroren.mqc.client.util.SessionTimer;
import com.ixroren.mqc.client.ui.actions.MessageAction;
import com.ixroren.mqc.client.ui.help.HelpContext;
import com.ixroren.mqc.client.ui.tasks.PublishShortcutTask;
import com.ixroren.mqc.lib.api.MQCDashboard;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.LinkAction;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.StatusBar;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.panel.WrappingFlowLayout;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * MyQuickCloud dashboard panel.
 */
public final class MQCDashboardPanel extends RefreshablePanel {

    private static Logger logger = Logger.getLogger("com.ixroren.mqc.client.UI.DashboardPanel");

    /**
     * These card names are used both when adding the two cards in onAttached and when switching
     * with showCard, so they must stay matched.
     */
    private static final String CARD_CONTENT = "content";
    private static final String CARD_SETUP = "setup";

    /* panel card components */
    private JPanel shortcutPanel = null; // shortcut icon container
    /**
     * Created in onAttached and given the session only when one exists; isHostReady reads the
     * session back from here and treats null as non-admin.
     */
    HelpContext helper = null;
    /**
     * Holds the setup card's message and actions; updateContent clears and refills it whenever the
     * shortcut list is empty.
     */
    private StatusBar setupPanel = new StatusBar();

    /**
     * Constructor
     */
    public MQCDashboardPanel() {
        super();
        setName("dashboard");
        setTitle(Messages.getString("TITLE.DASHBOARD"));
        setSubtitle("dashboard");
        // Made non-opaque so the background behind it shows through; the border below insets both
        // cards by 5 pixels on the left and right.
        setupPanel.setOpaque(false);
        ((JPanel)getBackgroundPanel()).setBorder(new EmptyBorder(0, 5, 0, 5));
    }

    @Override
    public final void onAttached() {
        JPanel background = (JPanel)getBackgroundPanel();
        // showCard casts this layout back to CardLayout, so it depends on this line having run.
        background.setLayout(new CardLayout());
        // shortcutPanel container
        shortcutPanel = new JPanel();
        shortcutPanel.setOpaque(false);
        // Left-aligned, with 5-pixel horizontal and vertical gaps between tiles.
        shortcutPanel.setLayout(new WrappingFlowLayout(FlowLayout.LEFT, 5, 5));
        JScrollPane scrollPane = new JideScrollPane(shortcutPanel);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Opacity is cleared on the scroll pane and its children so the panel background shows
        // behind the tiles.
        JideSwingUtilities.setOpaqueRecursively(scrollPane, false);
        background.add(scrollPane, CARD_CONTENT);
        // Gives the tile container an initial width of 300 pixels before any tiles are added.
        shortcutPanel.setSize(new Dimension(300, 1));
        // setup panel
        JPanel setup = new JPanel();
        setup.setOpaque(false);
        setup.setLayout(new GridBagLayout());
        // Default GridBagConstraints have no fill and a centre anchor, so the single status bar
        // sits in the middle of the setup card at its preferred size.
        setup.add(setupPanel, new GridBagConstraints());
        background.add(setup, CARD_SETUP);
        // create help context
        helper = new HelpContext();
        // attach as listener
        MQCSession session = (MQCSession) getHost().getSession();
        // Branding, help and the dashboard listener are wired only when a session exists; without
        // one, no manager events reach refreshContent.
        if (session != null) {
            SessionTimer.applyBranding(getHost());
            SessionTimer.applyLogo(this);
            // notify about help context control
            helper.setSession(session);
            // listen to the manager
            session.getDashboard().setManagerListener(new MQCDashboardPanel$_dashboardListener(this));
        }
        // show loading
        showCard(CARD_CONTENT);
        // Called after the card switch rather than before, so the hideLoading call inside showCard
        // does not cancel it.
        showLoading(null, true);
    }

    /**
     * Switches the visible card and always hides the loading indicator, so a caller that wants
     * loading shown must call showLoading afterwards.
     */
    private void showCard(final String cardName) {
        JPanel plane = (JPanel)getBackgroundPanel();
        CardLayout layout = (CardLayout)plane.getLayout();
        layout.show(plane, cardName);
        // hide the loading
        hideLoading(false);
    }

    /**
     * Rebuilds the view from the session: tiles when connected with at least one shortcut, the
     * setup card when connected with none, and a Connecting state otherwise. getSession is
     * dereferenced here without a null check, so this assumes a session exists.
     */
    @Override
    public final void updateContent() {
        MQCSession session = (MQCSession)getHost().getSession();
        if (session.isConnected()) {
            MQCDashboard dashboard = session.getDashboard();
            List<MQCShortcut> shortcutList = dashboard.getAppList();

            // Old tiles are removed first so repeated refreshes do not stack duplicates; each call
            // rebuilds them from the current list.
            shortcutPanel.removeAll();
            // A null list and an empty list are handled alike and both lead to the setup card.
            if (shortcutList != null && shortcutList.size() > 0) {
                // render UI
                for (MQCShortcut shortcut : shortcutList) {
                    shortcutPanel.add(createShortcutTile(shortcut));
                }
                showCard(CARD_CONTENT);
            }
            else {
                // show setup panel
                StatusBar statusBar = setupPanel;
                statusBar.clear();
                MQCSession mqcSession = (MQCSession) getHost().getSession();
                // While the dashboard is still updating, the status bar stays cleared and the
                // setup card shows with no message or actions.
                if (!mqcSession.getDashboard().isUpdating()) {
                    // publishable
                    if (mqcSession.getAccount().getUserInfo().getAdmin()) {
                        // check if a host is available
                        List<MQCHostInfo> hostList = mqcSession.getHostManager().getHostList();
                        // Only the first host is used; for example, with hosts A and B, the
                        // prepared task targets A's CUID and hostname.
                        if (hostList != null && hostList.size() > 0) { // at least one host
                            MQCHostInfo targetHost = hostList.get(0);
                            PublishShortcutTask task = new PublishShortcutTask();
                            // The task is prefilled as an rdp tool on that host, titled Virtual
                            // Desktop, labelled with the hostname and granted to the current user,
                            // then handed to OpenToolAction together with this panel.
                            task.getAppInfo().setToolId("rdp");
                            task.getAppInfo().setHostId(targetHost.getCUID());
                            task.getAppInfo().getDisplayInfo().setTitle("Virtual Desktop");
                            task.getAppInfo().getDisplayInfo().setLabel(targetHost.getHostname());
                            task.getAppInfo().addUser(mqcSession.getAccount().getUserInfo().getUsername());
                            // add action to the UI
                            CardAction action = new OpenToolAction(this, task);
                            action.setLabel("Publish Virtual Desktop...");
                            action.setHint("Create a virtual user environment accessible remotely.");
                            statusBar.addAction(action);
                            // for other type of app, ask the user to go to apps screen
                            MessageAction ma = new MessageAction("apps");
                            ma.setProvider(getHost());
                            ma.setMessage("create");
                            ma.setLabel("Publish other application...");
                            ma.setHint("Create remote access to a specific application.");
                            ma.setIcon(null);
                            statusBar.addAction(ma);
                        }
                        else { // no host currently available
                            // With no host, the only step offered is a create message for the
                            // hosts target.
                            MessageAction ma = new MessageAction("hosts");
                            ma.setProvider(getHost());
                            ma.setMessage("create");
                            ma.setLabel("Add Host...");
                            ma.setHint("Add this computer as a host for your account.");
                            ma.setIcon(null);
                            statusBar.addAction(ma);
                        }
                        // This fixed size is set only in the admin branch; the centring
                        // constraints keep the bar in the middle of the setup card.
                        statusBar.setPreferredSize(new Dimension(350,150));
                    }
                    else {
                        // Non-admins get only a message and no actions.
                        statusBar.setMessage(null, Messages.getString("MSG.NO_SHORTCUT_USER"));
                    }
                }
                // The setup card is shown even when nothing was added because the dashboard was
                // updating.
                showCard(CARD_SETUP);
            }
        }
        else {
            // When not connected, old tiles are dropped and the content card shows a Connecting
            // loading state, again set after showCard so it stays visible.
            shortcutPanel.removeAll();
            showCard(CARD_CONTENT);
            showLoading("Connecting...", true);
        }
        ((JPanel)getBackgroundPanel()).revalidate();
        isHostReady();
    }

    private void notifyHostRefresh() {
        StatusBar statusBar = setupPanel;
        statusBar.clear();
        MQCSession mqcSession = (MQCSession) getHost().getSession();
        if (!mqcSession.getDashboard().isUpdating()) {
            // publishable
            if (mqcSession.getAccount().getUserInfo().getAdmin()) {
                // check if a host is available
                List<MQCHostInfo> hostList = mqcSession.getHostManager().getHostList();
                if (hostList != null && hostList.size() > 0) { // at least one host
                    MQCHostInfo targetHost = hostList.get(0);
                    PublishShortcutTask task = new PublishShortcutTask();
                    task.getAppInfo().setToolId("rdp");
                    task.getAppInfo().setHostId(targetHost.getCUID());
                    task.getAppInfo().getDisplayInfo().setTitle("Virtual Desktop");
                    task.getAppInfo().getDisplayInfo().setLabel(targetHost.getHostname());
                    task.getAppInfo().addUser(mqcSession.getAccount().getUserInfo().getUsername());
                    // add action to the UI
                    CardAction action = new OpenToolAction(this, task);
                    action.setLabel("Publish Virtual Desktop...");
                    action.setHint("Create a virtual user environment accessible remotely.");
                    statusBar.addAction(action);
                    // for other type of app, ask the user to go to apps screen
                    MessageAction ma = new MessageAction("apps");
                    ma.setProvider(getHost());
                    ma.setMessage("create");
                    ma.setLabel("Publish other application...");
                    ma.setHint("Create remote access to a specific application.");
                    ma.setIcon(null);
                    statusBar.addAction(ma);
                }
                else { // no host currently available
                    MessageAction ma = new MessageAction("hosts");
                    ma.setProvider(getHost());
                    ma.setMessage("create");
                    ma.setLabel("Add Host...");
                    ma.setHint("Add this computer as a host for your account.");
                    ma.setIcon(null);
                    statusBar.addAction(ma);
                }
                statusBar.setPreferredSize(new Dimension(350,150));
            }
            else {
                statusBar.setMessage(null, Messages.getString("MSG.NO_SHORTCUT_USER"));
            }
        }
    }

    /**
     * Refreshes the footer from account state. An expiry notice with a subscribe link takes
     * precedence; otherwise admins get a help prompt and everyone else a blank message.
     */
    private void isHostReady() {
        // notify about account status on the footer
        getFooter().setTextColor((java.awt.Color) null);
        // check for trial expiration
        MQCSession session = (MQCSession)getHost().getSession();
        // The text colour was reset just above, so a red expiry colour from an earlier call does
        // not carry over once the account is no longer expired.
        if (session != null && session.getAccount().getInfo().getExpired()) {
            String phrase = "MyQuickCloud trial has expired.";
            // Type 1 keeps the trial wording; any other type switches to the account wording.
            if (session.getAccount().getInfo().getType() != 1) {
                phrase = "MyQuickCloud account has expired.";
            }
            getFooter().setMessage(null, phrase);
            // show link
            LinkAction linkAction = new LinkAction();
            linkAction.setLabel("Subscribe now...");
            linkAction.parseUrl(Messages.getString("URL.SUBSCRIBE"));
            getFooter().addAction(linkAction);
            getFooter().setTextColor(Theme.getRed());
        }
        else {
            // check for admin status
            MQCSession mqcSession = helper.getSession();
            boolean admin = (mqcSession != null && mqcSession.getAccount().getUserInfo().getAdmin());
            if (admin) {
                getFooter().setMessage(null, "Need help configuring MyQuickCloud?");
                getFooter().addAction(new OpenQuickLinksAction(this));
                // The help prompt is hidden whenever PartnerUtil reports that it is loaded.
                getFooter().setVisible(!PartnerUtil.getInstance().isLoaded());
            }
            else {
                getFooter().setMessage(null, null);
            }

        }
    }

    /**
     * Create shortcut tile
     * @param shortcut to be represented
     * @return created shortcut tile
     */
    private JComponent createShortcutTile(MQCShortcut shortcut) {
        // Each tile gets its own ShortcutActions bound to this panel and to that tile's shortcut,
        // so the listener knows which shortcut it belongs to.
        ShortcutTile item = new ShortcutTile();
        item.setShortcut(shortcut);
        item.setListener(new ShortcutActions(this, shortcut));
        return item;
    }
}
