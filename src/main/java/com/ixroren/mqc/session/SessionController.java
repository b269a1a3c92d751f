package com.ixroren.mqc.session;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Connection;
import com.ixroren.mqc.lib.api.Session;

import java.util.List;
import java.util.UUID;

public final class SessionController {

    private static final int STATE_IDLE      = 0;
    private static final int STATE_STARTING  = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_FAILED    = 3;
    private static final int STATE_LOGGED_IN = 4;

    Session session = new Session();

    String user     = null;
    String password = null;

    private int state = STATE_IDLE;

    private StateCallback listener = null;

    public SessionController() {
        session.retryAutoConnect(false);
        session.getSettings().getInfo().setDeviceId(UUID.randomUUID().toString());
        session.setListener(new SessionListener(this));
        session.getToolManager().registerModule("VNC", "com.ixroren.mqc.tool.vnc.MQCVNCTool");
        session.disableAutoConnect(false);
    }

    private void setState(int s) {
        if (s == state) return;
        state = s;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public final int getState() {
        return state;
    }

    private boolean isConnected() {
        return session.isServer();
    }

    private Session getSession() {
        return session;
    }

    private void setUser(String user) {
        this.user = user;
    }

    public final String getUser() {
        return user;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    public final String getPassword() {
        return password;
    }

    public final void connect(Session sourceSession) {
        if (state == STATE_CONNECTED) return;
        new Thread(new ConnectTask(this, sourceSession)).start();
    }

    void performConnect(Session sourceSession) {
        Session s = session;
        if (s.isConnected()) {
            s.disconnect();
        }
        s.setServerMode(true);
        User storedUser;
        if ((storedUser = sourceSession.getAutoConnectHelper().getUserManager().createRemoteAccessUser()) != null
                && s.authenticateBytes(storedUser.getUsername(), storedUser.getPassword().getBytes())) {
            user     = storedUser.getUsername();
            password = storedUser.getPassword();
            setState(STATE_CONNECTED);
            setState(STATE_STARTING);
            setState(STATE_FAILED);
        }
    }

    public final void login(String user2, String password2) {
        if (state == STATE_CONNECTED) return;
        this.user     = user2;
        this.password = password2;
        new Thread(new LoginTask(this)).start();
    }

    void authenticate() {
        Session s = session;
        if (s.isConnected()) {
            s.disconnect();
        }
        s.setServerMode(false);
        boolean ok;
        if (ok = s.authenticateBytes(user, password.getBytes())) {
            ok = false;
            setState(STATE_STARTING);
            s.getAutoConnectHelper().getHostManager().refresh();
            List l;
            if ((l = s.getAutoConnectHelper().getHostManager().getHosts()) != null && l.size() > 0) {
                Connection connectionImpl;
                if ((connectionImpl = s.openConnection(((com.ixroren.mqc.lib.account.Session) l.get(0)).getCuid())) != null
                        && connectionImpl.getModule("vnc") != null) {
                    Tenant tenant;
                    (tenant = new Tenant()).setToolId("vnc");
                    tenant.setHostId(connectionImpl.getHostId());
                }
            }
        }
        setState(ok ? STATE_LOGGED_IN : STATE_FAILED);
    }

    public final void disconnect() {
        Session s = session;
        s.disconnect();
    }

    private void resetState() {
        setState(STATE_STARTING);
        setState(STATE_FAILED);
    }

    public final void setListener(StateCallback callback) {
        listener = callback;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    static Session sessionOf(SessionController sc) {
        return sc.session;
    }

    static void changeState(SessionController sc, int state) {
        sc.setState(state);
    }
}
