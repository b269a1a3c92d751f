package com.ixroren.mqc.session;

final class SessionListener implements com.ixroren.mqc.lib.api.SessionListener {
    private SessionController owner;

    SessionListener(SessionController owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(int i) {
        if (i == 3) {
            SessionController.changeState(owner, SessionController.sessionOf(owner).getActiveCount() > 0 ? 4 : SessionController.sessionOf(owner).isAdminOpen() ? 2 : 0);
        }
    }

    @Override
    public final void onStatusChanged(int i) {
        if (i == 0) {
            SessionController.changeState(owner, 0);
        } else if (i == 1) {
            SessionController.changeState(owner, 1);
        } else if (i == 2) {
            if (owner.getUser() != null) {
                SessionController.changeState(owner, 2);
            }
        } else if (i == 3) {
            SessionController.changeState(owner, 3);
        }
    }
}
