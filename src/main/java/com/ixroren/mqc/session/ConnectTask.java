package com.ixroren.mqc.session;

import com.ixroren.mqc.lib.api.Session;

final class ConnectTask implements Runnable {
    private Session session;
    private SessionController owner;

    ConnectTask(SessionController owner, Session session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void run() {
        owner.performConnect(session);
    }
}
