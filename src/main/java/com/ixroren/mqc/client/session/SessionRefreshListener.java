package com.ixroren.mqc.client.session;

import com.ixroren.mqc.session.StateCallback;

final class SessionRefreshListener implements StateCallback {

	private SessionPanel owner = null;
	
	SessionRefreshListener(SessionPanel owner) {
		this.owner = owner;
	}
	
	public final void onChanged() {
		owner.refresh();
	}

}//SessionRefreshListener
