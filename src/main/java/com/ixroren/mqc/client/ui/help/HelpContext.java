/*
 * Holds help state: a locale bundle loaded at construction, the frame, and an optional session.
 * attachPage stores the frame, then builds GettingStartedPanel, which reads getFrame and
 * translate. It shows the panel in the current page's glass under the translated TITLE.
 */
package com.ixroren.mqc.client.ui.help;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.panel.MainFrame;
import com.ixroren.mqc.util.MQCLocale;

/**
 * Maintain things related to showing help.
 */
public final class HelpContext {

    private MQCSession session = null;
    private MainFrame frame = null;
    private MQCLocale locale = null;

    public HelpContext() {
        locale = new MQCLocale();
        locale.setBundle(getClass(), "com.ixroren.mqc.client.ui.helper.helper");
    }

    /**
     * The frame must be assigned before the panel is built, because the panel's cards read it
     * through getFrame.
     */
    public final void attachPage(MainFrame frame) {
        this.frame = frame;
        // compose actions
        GettingStartedPanel p = new GettingStartedPanel(this);
        frame.getCurrentPage().showPanelInGlass(p, translate("TITLE"));
    }

    public final MainFrame getFrame() {
        return frame;
    }

    public final String translate(String key) {
        return locale.getString(key);
    }

    public final void setSession(MQCSession session) {
        this.session = session;
    }

    public final MQCSession getSession() {
        return session;
    }

    /**
     * Reports false while no session is set, and otherwise reports the admin flag of the account's
     * user.
     */
    public final boolean isAdmin() {
        boolean admin = false;
        if (session != null) { // user is logged-in
            admin = session.getAccount().getUserInfo().getAdmin();
        }
        return admin;
    }
}
