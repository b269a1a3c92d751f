/*
 * Entry point: clears ./logs, starts installer auto-update, then opens an MQCServiceServer,
 * printing to stderr any throwable from open instead of letting it leave main.
 */
package com.ixroren.mqc.server.service;

import com.ixroren.mqc.installer.MQCInstallerUtil;
import com.ixroren.mqc.util.MQCFileUtil;

import java.io.File;

public class MQCServerServiceLauncher {
	private MQCServiceServer 	serviceServer		= new MQCServiceServer();
	private MQCInstallerUtil	installerUtil		= new MQCInstallerUtil();
	
	public static void main(String[] args) {
		new MQCServerServiceLauncher().run();
	}
	
	private void run() {
		MQCFileUtil.purgeDirectory(new File("./logs"));
		installerUtil.startAutoUpdate();
		try {
			serviceServer.open();
		} catch (Throwable e) {
			System.err.println("MQCServerServiceLauncher Failed: " + e.getMessage());
			e.printStackTrace(System.err);
		}
	}
}
