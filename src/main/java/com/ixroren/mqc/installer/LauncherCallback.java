/*
 * A callback for install4j's application launcher that only logs, through MQCInstallerUtil's
 * logger, when the launched application exits or prepares to shut down.
 */
package com.ixroren.mqc.installer;

import com.install4j.api.launcher.ApplicationLauncher.Callback;

final class LauncherCallback implements Callback {
	private MQCInstallerUtil util;
	
	private LauncherCallback(MQCInstallerUtil util) {
	}
	
	@Override
	public final void exited(int exitValue) {
		MQCInstallerUtil.log.info("Callback.exited("+exitValue+")");
	}

	@Override
	public final void prepareShutdown() {
		MQCInstallerUtil.log.info("Callback.prepareShutdown()");
	}
}
