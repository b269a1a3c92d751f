/*
 * Extends the RDP tool instance so that each instance asks the "rdp" service to show or hide a
 * remote application named by the PATH parameter. onOpen builds the launch parameters from PATH.
 * onActivate first requests visibility, which stores the app manager returned by the service. If
 * the instance is not already active, it then passes that value as RDP_APP_PATH to the parent
 * activation. onClose runs the parent close only when the tool reports zero instances; otherwise
 * it hides the app.
 */
package com.ixroren.mqc.tool.rda;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.tool.rdp.MQCRDPToolInstance;

import java.util.logging.Level;

public class MQCRDAToolInstance extends MQCRDPToolInstance {
	/**
	 * Set only by a successful SetAppVisible response, so it stays null until then, and a failed
	 * request keeps the previous value.
	 */
	private String appManager = null;
	
	private void setAppManager(String appManager) {
		this.appManager = appManager;
	}
	
	private String getAppManager() {
		return this.appManager;
	}
	
	@Override
	public boolean onOpen() {
		// The parent open runs first, and its result is returned unchanged. For example, a PATH of
		// C:\Apps\x.exe gives the parameter ` SHOWONLY "C:\Apps\x.exe"`, and the quotes keep a
		// path with spaces together.
		boolean rc = super.onOpen();
		String path = this.getParameterManager().getParamValue("PATH");
		this.getParameterManager().setParamValue("RDP_APP_PARAMS", " SHOWONLY " + '"' + path + '"');
		return rc;
	}

	@Override
	public boolean onActivate() {
		// Runs on every activation, so an app hidden by onClose is shown again; the boolean result
		// is ignored.
		this.setAppVisible(true);
		if ( !super.isActive() ) {
			String appManager = this.getAppManager();
			// Null if no visibility request has succeeded yet.
			this.getParameterManager().setParamValue("RDP_APP_PATH", appManager);
			return super.onActivate();
		}
		return true;
	}
	
	@Override
	protected void onClose() {
		// While the tool still reports instances, the app is hidden instead of closed.
		if ( this.getTool().getInstanceCount() == 0 ) {
			super.onClose();
		}
		else {
			this.setAppVisible(false);
		}
	}

	private boolean setAppVisible(boolean visible) {
		boolean success = false;
		String username = this.getTool().getUsername();
		String path = this.getParameterManager().getParamValue("PATH");
		MQCGenericInfo request = new MQCGenericInfo();
		request.setAttributeString("TYPE", "SetAppVisible");
		request.setAttributeBool("APP-VISIBLE", visible);
		request.setAttributeString("APP-ID", path);
		request.setAttributeString("PATH", path);
		request.setAttributeString("APP-USERNAME", username);
		MQCGenericInfo response_ = new MQCGenericInfo();
		// A nonzero error means the request itself failed, so STATUS is never read and success
		// stays false.
		int error = this.getTool().sendServiceRequest("rdp", request, response_);
		if ( error == 0 ) {
			int status = response_.getAttributeInt("STATUS");
			// A negative status is a failure; zero or above counts as success.
			if ( status >= 0 ) {
				success = true;
				String appManager = response_.getAttributeString("APP-MANAGER");
				this.setAppManager(appManager);
			}
			else {
				this.log(Level.INFO, "SetAppVisible [Visible=" + visible + ", Path=" + path + "] Failed: Status " + status);
			}
		}
		this.log(( success ? Level.FINE : Level.INFO ), "SetAppVisible [Visible=" + visible + "Path=" + path + "] " + ( success ? "OK" : "Failed" ));
		return success;
	}

	private boolean setAppVisible(boolean visible, String username, String path) {
		boolean success = false;
		MQCGenericInfo request = new MQCGenericInfo();
		request.setAttributeString("TYPE", "SetAppVisible");
		request.setAttributeBool("APP-VISIBLE", visible);
		request.setAttributeString("APP-ID", path);
		request.setAttributeString("PATH", path);
		request.setAttributeString("APP-USERNAME", username);
		MQCGenericInfo response_ = new MQCGenericInfo();
		int error = this.getTool().sendServiceRequest("rdp", request, response_);
		if ( error == 0 ) {
			int status = response_.getAttributeInt("STATUS");
			if ( status >= 0 ) {
				success = true;
				String appManager = response_.getAttributeString("APP-MANAGER");
				this.setAppManager(appManager);
			}
			else {
				this.log(Level.INFO, "SetAppVisible [Visible=" + visible + ", Path=" + path + "] Failed: Status " + status);
			}
		}
		this.log(( success ? Level.FINE : Level.INFO ), "SetAppVisible [Visible=" + visible + "Path=" + path + "] " + ( success ? "OK" : "Failed" ));
		return success;
	}
}
