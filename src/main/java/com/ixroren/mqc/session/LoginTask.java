package com.ixroren.mqc.session;

final class LoginTask implements Runnable {
    private SessionController owner;

    LoginTask(SessionController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.authenticate();
    }
}
