/*
 * Abstract base for an install4j-based self-updater. Subclasses supply the update URL, installer
 * file name, install arguments, readiness and configuration step. This class compares the remote
 * updates.xml with the local install, downloads the installer into a downloads folder under the
 * working directory, runs it as a child process and then configures. An optional listener is told
 * each state change and failure. runUpdate chains these steps as download, install, configure, and
 * stops at the first failure.
 */
package com.ixroren.mqc.installer;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.ApplicationRegistry.ApplicationInfo;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.StringUtil;
import com.ixroren.mqc.util.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public abstract class MQCInstaller {
	protected static final Logger log = Logger.getLogger("com.ixroren.mqc.installer.MQCInstaller");
	
	/**
	 * May stay null; every notification below checks for null first.
	 */
	private InstallProgressListener listener = null;
	
	public final InstallProgressListener getListener() {
		return listener;
	}
	
	public final void setListener(InstallProgressListener listener) {
		this.listener = listener;
	}
	
	public abstract String getDisplayName();
	
	public abstract boolean isEnabled();
	public abstract boolean isUpdateEnabled();
	public abstract boolean isCheckEnabled();
	public abstract boolean isUpToDate();
	
	public abstract String getUpdateUrl();
	public abstract String getFileName();
	public abstract String[] getInstallArgs();
	protected abstract boolean isReadyToInstall();
	protected abstract boolean doConfigure();
	
	/**
	 * Looks up the install4j registry entry for the working directory and returns its version. It
	 * returns "0.0.0" when there is no entry or any throwable occurs.
	 */
	public static String getLocalVersion() {
		String localVersion = "0.0.0";
		try {
			ApplicationInfo localInfo = null;
			if( (localInfo = ApplicationRegistry.getApplicationInfoByDir(new File("."))) != null ) {
				localVersion = localInfo.getVersion();
			}
		} catch(Throwable t) {
		}
		return localVersion;
	}
	
	/**
	 * When isUpToDate is true it goes straight to configure. Otherwise install runs only after a
	 * successful download, and configure only after a successful install.
	 */
	public final boolean runUpdate() {
		boolean done = true;
		if( !isUpToDate() ) {
			done = download();
			if( done ) {
				done = install();
			}
		}
		
		if( done ) {
			done = configure();
		}
		
		return done;
	}
	
	/**
	 * Returns null when getUpdateUrl is null. Otherwise it creates the downloads directory if
	 * needed and returns that directory plus "/" plus getFileName().
	 */
	private String getDownloadPath() {
		String path = null;
		String pubUrl = null;
		
		if( (pubUrl = getUpdateUrl()) != null ) {
			String fileName = getFileName();
			String downloadDirPath = (new File("./downloads")).getAbsolutePath();
			File downloadDir = new File(downloadDirPath);
			if( !downloadDir.exists() ) {
				downloadDir.mkdirs();
			}
			path = downloadDirPath + "/" + fileName;
		}
		return path;
	}
	
	/**
	 * Returns true only when the remote entry for this install's media set has a strictly newer
	 * version. A missing local entry, an unreachable descriptor, no matching entry or any
	 * throwable all give false.
	 */
	public final boolean checkUpdate() {
		boolean needUpdate = false;
		
		log.info("CheckUpdate...");
		try {
			// LocalInfo
			ApplicationInfo localInfo = null;
			if( (localInfo = ApplicationRegistry.getApplicationInfoByDir(new File("."))) != null ) {
				// app id, media Id
				log.info("Local Info [ID=" + localInfo.getId() + ", MediaId=" + localInfo.getMediaSetId() + ", Version=" + localInfo.getVersion() + "] OK");
				
				// remote descriptor
				String descriptorUrl = getUpdateUrl() + "/updates.xml";
				UpdateDescriptor descriptor = null;
				try {
					descriptor = UpdateChecker.getUpdateDescriptor(descriptorUrl, ApplicationDisplayMode.UNATTENDED);
				} catch(Throwable t) {
					log.info("getUpdateDescriptor Failed: " + t.getMessage());
					t.printStackTrace();
				}
				if( descriptor != null ) {
					UpdateDescriptorEntry[] entries = null;
					if( (entries = descriptor.getEntries()) != null ) {
						UpdateDescriptorEntry descEntry = null;
						// find update by current mediaId
						for( UpdateDescriptorEntry entry : entries ) {
							// The first entry whose target media file id equals the local media
							// set id, ignoring case, is taken.
							if( StringUtil.compareStringsNoCase(entry.getTargetMediaFileId(), localInfo.getMediaSetId()) ) {
								descEntry = entry;
								break;
							}
						}
						
						if( descEntry != null ) {
							log.info("Remote Info [MediaId=" + descEntry.getTargetMediaFileId() + ", Version=" + descEntry.getNewVersion() + "] OK");
							
							VersionInfo local = new VersionInfo();
							local.setVersion(localInfo.getVersion());
							
							VersionInfo remote = new VersionInfo();
							remote.setVersion(descEntry.getNewVersion());
							
							// An equal or older remote version gives no update. For example,
							// remote 1.2.0 against local 1.2.0 logs "No Update Available".
							if( remote.compareTo(local, false) > 0 ) {
								log.info("Update Available");
								needUpdate = true;
							} else {
								log.info("No Update Available");
							}
						} else {
							log.info("No Update Found");
						}
					}
				} else {
					log.info("CheckUpdate Failed: descriptor not available");
				}
			} else {
				log.info("Local Info Failed");
			}
		} catch (Throwable t) {
			log.info("checkForUpdate Failed: " + t.getMessage());
		}
		
		log.info("CheckUpdate Done");
		return needUpdate;
	}
	
	/**
	 * Fetches <updateUrl>/<fileName> into the download path and reports progress through a
	 * DownloadDelegate. It returns false, and reports onStateFailed(DOWNLOAD), on an IOException
	 * or when no update URL is set.
	 */
	public final boolean download() {
		log.info("Download...");
		boolean downloaded = false;
		
		final MQCInstaller M = this;
		InstallProgressListener listener = M.getListener();
		
		if( null != listener ) {
			listener.onStateChanged(InstallProgressListener.DOWNLOAD);
		}
		
		String downloadPath = getDownloadPath();
		String pubPath = getUpdateUrl();
		
		if( downloadPath != null ) {
			String fileName = getFileName();
			String url = pubPath + "/" + fileName;
			try {
				File file = new File(downloadPath);
				// Removes any earlier copy at the target path before fetching again.
				file.delete();
				MQCFileUtil.downloadFile(url, file, new DownloadDelegate(this));
				downloaded = true;
			} catch (IOException e) {
				log.info("Download Installer Failed ('" + url + "'): " + e.getMessage());
			}
			
			if( downloaded ) {
				log.info("Download Installer OK [" + downloadPath +"]");
			}
		}
		
		log.info("Download " + (downloaded ? "OK" : "Failed"));
		
		if( !downloaded && listener != null ) {
			listener.onStateFailed(InstallProgressListener.DOWNLOAD);
		}
		return downloaded;
	}
	
	/**
	 * The scheduler uses this file check to decide whether an installer is waiting to be run.
	 */
	public final boolean isInstallerDownloaded() {
		boolean skDownloaded = false;
		
		String downloadPath = getDownloadPath();
		if( downloadPath != null ) {
			File skFile = new File(downloadPath);
			skDownloaded = skFile.exists();
		}
		
		return skDownloaded;
	}
	
	/**
	 * Needs an installer at the download path. It renames the file to "tmp-<name>" in the same
	 * folder and runs it. When the rename succeeds, the download path is empty afterward, so
	 * isInstallerDownloaded no longer reports it. Success means the process exited with code 0.
	 */
	public final boolean install() {
		log.info("Install...");
		boolean installed = false;
		
		final MQCInstaller M = this;
		InstallProgressListener listener = M.getListener();
		
		String downloadPath = getDownloadPath();
		String downloadFilename = getFileName();
		
		if( downloadPath != null && new File(downloadPath).exists() ) {
			if( null != listener ) {
				listener.onStateChanged(InstallProgressListener.INSTALL);
			}
			
			installed = true;
		}
		
		if( installed ) {
			installed = false;
			
			File installFile = new File(downloadPath);
			File tempFile = new File(installFile.getParent(), "tmp-" + downloadFilename);
			// Clears a temp file left by an earlier run so the rename can succeed.
			tempFile.delete();
			
			installFile.renameTo(tempFile);
			
			Process process = null;
			
			try {
				String installArgs[] = getInstallArgs();
				
				final List<String> cmdLine = new ArrayList<String>();
				// The executable comes first, followed by each install argument in order. For
				// example, args {"-q"} give [<abs path>/tmp-<name>, -q].
				cmdLine.add(tempFile.getAbsolutePath());
				for( String arg : installArgs )
					cmdLine.add(arg);
				
				process = Runtime.getRuntime().exec(cmdLine.toArray(new String[]{}));
			} catch (IOException e) {
				log.info("launchInstall [" + downloadPath + "] Failed: " + e.getMessage());
			}
			
			if( process != null ) {
				log.info("Install Launched OK [" + downloadPath + "]");
			}
			
			if( process != null ) {
				try {
					// Blocks the calling thread, here a timer thread, until the installer exits.
					process.waitFor();
					if( process.exitValue() == 0 ){
						installed = true;
						
						log.info("Install OK [" + downloadPath + "]");
					} else {
						log.info("Install Failed [" + downloadPath + "]");
					}
					
				} catch(Throwable t) {}
			}
		}
		
		log.info("Install " + (installed ? "OK" : "Failed"));
		
		if( !installed && listener != null ) {
			listener.onStateFailed(InstallProgressListener.INSTALL);
		}
		
		return installed;
	}
	
	/**
	 * Sends CONFIGURE and then runs doConfigure. On success it sends DONE; on failure it sends
	 * onStateFailed(CONFIGURE).
	 */
	public final boolean configure() {
		log.info("Configure...");
		
		final MQCInstaller M = this;
		InstallProgressListener listener = M.getListener();
		
		if( null != listener ) {
			listener.onStateChanged(InstallProgressListener.CONFIGURE);
		}
		
		boolean configured = doConfigure();
		
		log.info("Configure " + (configured ? "OK" : "Failed"));
		
		if( !configured ) {
			if( listener != null )
				listener.onStateFailed(InstallProgressListener.CONFIGURE);
		}
		else {
			if( listener != null ) {
				listener.onStateChanged(InstallProgressListener.DONE);
			}
		}
		
		return configured;
	}
}
