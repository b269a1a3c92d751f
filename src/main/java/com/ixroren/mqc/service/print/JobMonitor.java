/*
 * Polls per-user job folders under the ProgramData users folder for each job type ("print", then
 * "files"), hands each unlocked regular file to the listener and then deletes it. startMonitor
 * creates the root folder and gives the scan task to the timer with 1000 and 1000 as its
 * arguments. The listener is read again for every file, so it can be set before or after the
 * monitor starts. Files that are locked or are not regular files are logged and stay in place for
 * a later pass.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class JobMonitor
{
	private static Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.JobMonitor");

	/**
	 * While this is null, ready jobs are neither delivered nor deleted; they remain on disk.
	 */
	private PrintJobListener listener = null;

	/**
	 * Each entry becomes the path segment "/library/<type>/jobs" and is also passed to the
	 * listener as the job type.
	 */
	private List<String> types = new ArrayList<>();
	private MQCTimer timer = new MQCTimer("Print");

	public JobMonitor() {
		addType("print");
		addType("files");
	}

	private void addType(String sType) {
		types.add(sType);
	}

	public final void setListener(PrintJobListener listener) {
		this.listener = listener;
	}

	public final void startMonitor() {

		final String usersFolder = System.getenv("ProgramData")+"/Ixroren/MQCServer/Users/";

		File monitorFolder = new File(usersFolder);
		// mkdirs returns false when the folder already exists, so Created=false is the normal log
		// on later starts.
		boolean created = monitorFolder.mkdirs();

		LOG.info("Start Monitor [Folder=\""+usersFolder+"\", Created="+created+"]");

		Runnable task = new Runnable() {

			public final void run() {

				for (String type: types) {
					// For type "print" and user folder "u1", the scanned path is
					// "<ProgramData>/Ixroren/MQCServer/Users/u1/library/print/jobs".
					String jobsFolder = "/library/"+type+"/jobs";

					File root = new File(usersFolder);
					// listFiles gives null when the folder is missing or cannot be read, and that
					// pass is then skipped.
					File[] users = root.listFiles();

					if (users != null && users.length > 0) {
						for (File userPath: users) {
							if (userPath.isDirectory()) {

								String sUser = userPath.getName();
								String sFolder = usersFolder + sUser + jobsFolder;
								File folder = new File(sFolder);

								// A user without this jobs folder yields null here and is skipped.
								File[] jobs = folder.listFiles();
								if (jobs != null && jobs.length > 0) {

									LOG.info("Jobs pending [Type="+type+", User="+sUser+", Count="+jobs.length+"]");

									for (File f: jobs) {
										boolean isFile = f.isFile();
										boolean isLocked = MQCFileUtil.isFileLocked(f);

										// A file that another process is still writing is reported
										// as locked and retried on the next pass.
										if (isFile && (isLocked == false)) {
											PrintJobListener l = listener;
											if (l != null) {
												l.onNewPrintJob(type, sUser, f);
												// The delete runs after onNewPrintJob returns,
												// whether or not sending succeeded, so the listener
												// must be finished with the file before it returns.
												f.delete();
											}
										} else {
											LOG.warning("Job [Type="+type+", User="+sUser+", Name="+f.getName()+"] Not ready (Locked:"+isLocked+")");
										}
									}
								}
							}
						}
					}
				}

			}
		};

		timer.schedule(task, 1000, 1000);
	}

	private void stopMonitor() {
		timer.cancel();
	}

	private void scanFolder(String type, String usersFolder, String jobsFolder) {

		File root = new File(usersFolder);
		File[] users = root.listFiles();

		if (users != null && users.length > 0) {
			for (File userPath: users) {
				if (userPath.isDirectory()) {

					String sUser = userPath.getName();
					String sFolder = usersFolder + sUser + jobsFolder;
					File folder = new File(sFolder);

					File[] jobs = folder.listFiles();
					if (jobs != null && jobs.length > 0) {

						LOG.info("Jobs pending [Type="+type+", User="+sUser+", Count="+jobs.length+"]");

						for (File f: jobs) {
							boolean isFile = f.isFile();
							boolean isLocked = MQCFileUtil.isFileLocked(f);

							if (isFile && (isLocked == false)) {
								PrintJobListener l = listener;
								if (l != null) {
									l.onNewPrintJob(type, sUser, f);
									f.delete();
								}
							} else {
								LOG.warning("Job [Type="+type+", User="+sUser+", Name="+f.getName()+"] Not ready (Locked:"+isLocked+")");
							}
						}
					}
				}
			}
		}

	}

}
