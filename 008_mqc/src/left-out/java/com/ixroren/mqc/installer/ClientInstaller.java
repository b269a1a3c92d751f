/*
 * Describes the desktop client installer: it is always enabled and treated as up to date with no
 * check, and it offers updates only on Windows. It picks the download location and file name by
 * operating system. On systems other than Windows and macOS, both getUpdateUrl and getFileName
 * return null.
 */
package com.ixroren.mqc.installer;

import com.ixroren.mqc.util.MQCSystemUtil;

public final class ClientInstaller extends MQCInstaller
{
	public ClientInstaller()
	{
	}
	
	@Override
	public final boolean isEnabled()
	{
		return true;
	}

	@Override
	public final boolean isUpdateEnabled()
	{
		return MQCSystemUtil.isWindows();
	}
	
	@Override
	public final boolean isCheckEnabled()
	{
		return false;
	}
	
	@Override
	public final boolean isUpToDate()
	{
		return true;
	}
	
	@Override
	public final String getUpdateUrl()
	{
		String url = null;
		// The OS folder is appended to this host, so Windows gives host plus mqc/windows/client.
		String host = "https://media.cloudvendor.example/";		
		
		if (MQCSystemUtil.isWindows())
		{
			url = host + "mqc/windows/client";
		}
		else if (MQCSystemUtil.isMacOSX())
		{
			url = host + "mqc/macos/client";
		}
		return url;
	}

	@Override
	public final String getFileName()
	{
		String fileName = null;
		
		if (MQCSystemUtil.isWindows())
		{
			// Windows gets MyQuickCloud.exe and macOS gets MyQuickCloud.dmg.
			fileName = new StringBuilder().append("MyQuickCloud").append(".exe").toString();
		}
		else if (MQCSystemUtil.isMacOSX())
		{
			fileName = new StringBuilder().append("MyQuickCloud").append(".dmg").toString();
		}
		return fileName;
	}
	
	@Override
	public final String getDisplayName()
	{
		String url = "https://www.cloudvendor.example/setup/desktop-client";
		return url;
	}

	@Override
	protected final boolean isReadyToInstall()
	{
		return true;
	}

	@Override
	protected final boolean doConfigure()
	{
		return true;
	}

	@Override
	public final String[] getInstallArgs()
	{
		return new String[] {"-q"};
	}
}
