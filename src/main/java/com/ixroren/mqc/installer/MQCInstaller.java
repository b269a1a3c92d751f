/*
 * Wraps a platform installer in three steps: download, run and configure, plus an update check,
 * with subclasses supplying the URLs, file names, arguments, service checks and configureService.
 * installAll only downloads and runs the installer when no service is available, then configures.
 * The installer is fetched from getBaseUrl into ./downloads and must be at that path before
 * runInstaller will start it. runInstaller moves it to a tmp- name first, so isInstallerDownloaded
 * reports false afterwards whenever that rename succeeds. Each step reports to an optional
 * InstallListener, and download progress reaches it through _DownloadDelegate.
 */
package com.ixroren.mqc.installer;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

public abstract class MQCInstaller
{

	// public static constant data
	protected static final Logger LOG = Logger.getLogger(MQCInstaller.class.getName());//$NON-NLS-1$

	
	// private member data
	private InstallListener listener = null;
	
	
	// constructors
	public MQCInstaller()
	{
		// empty constructor
	}
	
	
	/**
	 * @return set when the installer is supported on this machine
	 */
	public abstract boolean isSupported();

	
	/**
	 * @return set when the service has been installed into the system 
	 */
	public abstract boolean isServiceAvailable();

	
	public abstract boolean isLoggedIn();
	
	
	public abstract boolean isRebootRequired();

	
	public final InstallListener getListener()
	{
		return listener;
	}
	
	
	/**
	 * The listener may stay null; every method that notifies it checks for null first.
	 */
	public final void setListener(InstallListener listener)
	{
		this.listener = listener;
	}
	

	
	// public static interface
	/**
	 * @return the version of the installed application, or "0.0.0" if unknown
	 */
	public static String getInstalledVersion()
	{
		// Returned unchanged when the registry finds no application for the current working
		// directory or throws, since every Throwable is swallowed.
		String installedVersion = "0.0.0";
		
		try
		{
			ApplicationRegistry.ApplicationInfo appInfo = ApplicationRegistry.getApplicationInfoByDir(new File("."));
			if (appInfo != null)
			{
				installedVersion = appInfo.getVersion();
			}
		}
		catch (Throwable ex)
		{
			// nothing
		}
		
		return installedVersion;
	}

	
	// public interface
	protected abstract boolean canConfigure();
	
	
	protected abstract boolean configureService();
	
	
	public abstract String getInstallerFileName();

	
	public abstract String getBaseUrl();
	
	
	public abstract String[] getInstallerArgs();

	
	public abstract String getManualUrl();
	
	
	// public interface methods
	public final boolean installAll()
	{
		// Starts true so that an already available service goes straight to configuration. A
		// failed download skips the installer run, and any failure skips configuration.
		boolean success = true;
		
		if (!isServiceAvailable())
		{
			success = downloadInstaller();
			if (success)
			{
				success = runInstaller();
			}
		}

		if (success)
		{
			success = runConfiguration();
		}
		return success;
	}

	
	private String getDownloadPath()
	{
		// Stays null when getBaseUrl is null, and callers treat that as nothing to download, check
		// or run.
		String downloadPath = null;
		
		String baseUrl = getBaseUrl();
		if (baseUrl != null)
		{
			String downloadFile = getInstallerFileName();
			
			// Resolved against the working directory and created if missing, so the result looks
			// like <cwd>/downloads/<installer file name>.
			String downloadDir = new File("./downloads").getAbsolutePath();
			File dir = new File(downloadDir);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			
			// build absolute path (including file name)
			downloadPath = downloadDir + "/" + downloadFile;
		}
		
		return downloadPath;
	}
	
	
	public final boolean checkForUpdate()
	{
		// Any failure (no local registry entry, no descriptor, no matching entry, or a thrown
		// error) is logged and leaves this false.
		boolean updateAvailable = false;
		
		LOG.info("CheckUpdate...");
		
		try
		{
			// try to retrieve local application info
			ApplicationRegistry.ApplicationInfo localInfo = ApplicationRegistry.getApplicationInfoByDir(new File("."));
			if (localInfo != null)
			{
				LOG.info(	"Local Info [" +
											"ID=" + localInfo.getId() +
											", MediaId=" + localInfo.getMediaSetId() + //$NON-NLS-1$
											", Version=" + localInfo.getVersion() + //$NON-NLS-1$
											"] OK"); //$NON-NLS-1$
				
				// application update descriptor file
				String updateFile = getBaseUrl() + "/updates.xml";//$NON-NLS-1$
				
				// retrieve remote application info
				UpdateDescriptor descriptor = null;
				// Fetch errors are caught here so they log and leave descriptor null, which is
				// reported as "descriptor not available" rather than reaching the outer handler.
				try
				{
					descriptor = UpdateChecker.getUpdateDescriptor(	updateFile,
																	ApplicationDisplayMode.UNATTENDED);
				}
				catch (Throwable ex)
				{
					LOG.info("getUpdateDescriptor Failed: " + ex.getMessage());//$NON-NLS-1$
					ex.printStackTrace();
				}
				
				if (descriptor != null)
				{
					UpdateDescriptorEntry[] entries = descriptor.getEntries();
					if (entries != null)
					{
						UpdateDescriptorEntry remoteEntry = null;
						// Takes the first remote entry whose target media file id matches the
						// local media set id, ignoring case; entries for other media sets are
						// ignored.
						for (UpdateDescriptorEntry entry : entries)
						{
							if (MQCStringUtil.compareStringsNoCase(entry.getTargetMediaFileId(), localInfo.getMediaSetId()))
							{
								remoteEntry = entry;
								break;
							}
						}
						
						if (remoteEntry != null)
						{
							LOG.info(	"Remote Info [" +
														"MediaId=" + remoteEntry.getTargetMediaFileId() + //$NON-NLS-1$
														", Version=" + remoteEntry.getNewVersion() + //$NON-NLS-1$
														"] OK"); //$NON-NLS-1$
						
							VersionInfo currentVersion = new VersionInfo();
							currentVersion.setVersion(localInfo.getVersion());
							
							VersionInfo remoteVersion = new VersionInfo();
							remoteVersion.setVersion(remoteEntry.getNewVersion());
							
							// Only a remote version that compares strictly greater than the local
							// one counts; equal versions report no update.
							if (remoteVersion.compareTo(currentVersion, false) > 0)
							{
								LOG.info("Update Available");
								updateAvailable = true;
							}
							else
							{
								LOG.info("No Update Available");
							}
						}
						else
						{
							LOG.info("No Update Found");
						}
					}
				}
				else
				{
					LOG.info("CheckUpdate Failed: descriptor not available");//$NON-NLS-1$					
				}
			}
			else
			{
				LOG.info("Local Info Failed");//$NON-NLS-1$					
			}
		}
		catch (Throwable ex)
		{
			LOG.info("checkForUpdate Failed: " + ex.getMessage());//$NON-NLS-1$
		}
		
		LOG.info("CheckUpdate Done");//$NON-NLS-1$

		return updateAvailable;
	}
	

	public final boolean downloadInstaller()
	{
		LOG.info("Download...");//$NON-NLS-1$
		
		boolean success = false;
		
		if (listener != null)
		{
			listener.onStepStarted(InstallListener.STEP_DOWNLOAD);
		}
		
		String downloadPath = getDownloadPath();
		String downloadUrl = getBaseUrl();
		
		if (downloadPath != null)
		{
			// The URL is only completed inside this branch; a non-null download path already
			// guarantees that the base URL was non-null.
			downloadUrl += ("/" + getInstallerFileName());
			
			// try to download the installer file
			try
			{
				File downloadFile = new File(downloadPath);
				// Removes any earlier file so an old or partial download is not kept; the delegate
				// passes progress to the listener while the file is written.
				downloadFile.delete();
				MQCFileUtil.downloadFile(	downloadUrl, 
									downloadFile,
									new _DownloadDelegate());
				success = true;
			}
			catch (IOException ex)
			{
				LOG.info("Download Installer Failed ('" + downloadUrl + "'): " + ex.getMessage());//$NON-NLS-1$
			}
			
			if (success)
			{
				LOG.info("Download Installer OK [" + downloadPath + "]");//$NON-NLS-1$
			}
		}

		LOG.info("Download " + (success ? "OK" : "Failed"));//$NON-NLS-1$
		// A successful download sends no event of its own; only failure is reported for this step.
		if (!success && (listener != null))
		{
			listener.onStepFailed(InstallListener.STEP_DOWNLOAD);
		}
		return success;
	}

	
	public final boolean isInstallerDownloaded()
	{
		boolean success = false;
		
		String downloadPath = getDownloadPath();
		if (downloadPath != null)
		{
			File downloadFile = new File(downloadPath);
			// Only checks that a file exists at the download path, not that it is complete.
			success = downloadFile.exists();
		}
		
		return success;
	}
	

	public final boolean runInstaller()
	{
		LOG.info("Install...");//$NON-NLS-1$
		
		boolean success = false;
		
		// Local copy so the same listener receives both the start and the failure events, even if
		// setListener is called meanwhile.
		InstallListener listener = this.listener;
		String downloadPath = getDownloadPath();
		
		if (downloadPath != null)
		{
			File downloadFile = new File(downloadPath);
			// STEP_INSTALL start is only announced when the file exists; a missing file leads
			// straight to onStepFailed below.
			if (downloadFile != null && downloadFile.exists())
			{
				success = true;
				
				if (listener != null)
				{
					listener.onStepStarted(InstallListener.STEP_INSTALL);
				}
			}
		}
		
		if (success)
		{
			// Reset so that only a zero exit status below can mark the install as successful.
			success = false;
			
			// rename the downloaded installer before running it
			File installerFile = new File(downloadPath);
			String installerName = getInstallerFileName();
			// Same directory with a tmp- prefix, e.g. MQCServer-Setup.exe becomes
			// tmp-MQCServer-Setup.exe; any older temp file is deleted first so the rename target
			// is free.
			File tempFile = new File(installerFile.getParent(), "tmp-" + installerName);
			tempFile.delete();
			installerFile.renameTo(tempFile);
			
			// launch the installer with its arguments
			Process process = null;
			try
			{
				// run the application
				String[] installArgs = getInstallerArgs(); 
				ArrayList<String> args = new ArrayList<String>();
				// The command is the temp installer path followed by getInstallerArgs, each as its
				// own array element, so a path containing spaces is not split.
				args.add(tempFile.getAbsolutePath());
				for (String arg : installArgs)
				{
					args.add(arg);
				}
				
				String[] processArgs = args.toArray(new String[0]);
				process = Runtime.getRuntime().exec(processArgs);
			}
			catch (IOException ex)
			{
				LOG.info("launchInstall [" + downloadPath + "] Failed: " + ex.getMessage());//$NON-NLS-1$
			}
			
			if (process != null)
			{
				LOG.info("Install Launched OK [" + downloadPath + "]");//$NON-NLS-1$
			}

			
			if (process != null)
			{
				try
				{
					// Blocks until the installer exits. Only exit status 0 is success; an
					// interrupt or any other throwable leaves success false.
					process.waitFor();
					
					int status = process.exitValue();
					if (status == 0)
					{
						success = true;
						LOG.info("Install OK [" + downloadPath + "]");//$NON-NLS-1$
					}
					else
					{
						LOG.info("Install Failed [" + downloadPath + "]");//$NON-NLS-1$
					}
				}
				catch (Throwable ex)
				{
					// nothing
				}
			}
		}

		LOG.info("Install " + (success ? "OK" : "Failed"));//$NON-NLS-1$
		if (!success && (listener != null))
		{
			listener.onStepFailed(InstallListener.STEP_INSTALL);
		}
		return success;
	}
	

	public final boolean runConfiguration()
	{
		LOG.info("Configure...");//$NON-NLS-1$
		
		InstallListener listener = this.listener;		
		if (listener != null)
		{
			listener.onStepStarted(InstallListener.STEP_CONFIGURE);
		}
		
		// The subclass's configureService alone decides the result of this step.
		boolean success = configureService();
		
		LOG.info("Configure " + (success ? "OK" : "Failed"));//$NON-NLS-1$
		if (!success)
		{
			if (listener != null)
			{
				listener.onStepFailed(InstallListener.STEP_CONFIGURE);
			}
		}
		else
		{
			if (listener != null)
			{
				// Success is reported by starting STEP_DONE rather than through a separate
				// completion callback.
				listener.onStepStarted(InstallListener.STEP_DONE);
			}
		}
		
		return success;
	}

			
	
	// private instance classes
	/**
	 * Forwards download progress to the install listener.
	 */
	class _DownloadDelegate implements MQCFileUtil.MQCDownloadDelegate
	{
		// private member data
		private MQCInstaller owner;
		
		
		_DownloadDelegate()
		{
			// Keeps the enclosing installer so each progress update reads its current listener,
			// which picks up later setListener calls.
			owner = MQCInstaller.this;
		}
		
		
		/*
		 * (non-Javadoc)
		 * @see MQCDownloadDelegate#onDownloadUpdate(int,int)
		 */
		@Override
		public void onDownloadUpdate(int fileSize, int totalRead)
		{
			InstallListener listener = owner.getListener();
			if (listener != null)
			{
				listener.onDownloadProgress(fileSize, totalRead);
			}
		}
	}

}
