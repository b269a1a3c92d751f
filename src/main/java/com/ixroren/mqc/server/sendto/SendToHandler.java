package com.ixroren.mqc.server.sendto;

import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.compress.MQCCompressUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Places files sent from the shell into the local user's jobs folder.
 */
public final class SendToHandler
{
	private static Logger logger = Logger.getLogger("com.ixroren.mqc.server.shell.MQCShellSendToHandler");

	/**
	 * Copies a single file, or zips several files or a folder, into the user's jobs folder.
	 * 
	 * @param files
	 */
	public static void sendFiles(List<File> files)
	{
		String mqcDir = System.getenv("ProgramData") + "/Ixroren/MQCServer/Users/";
		
		File file = null;
		logger.info("SendTo " + files.size() + " files");

		String username;
		if((username = MQCSystemUtil.getLocalUsername()) != null)
		{
			String userPath = mqcDir + "/" + username + "/library/files/jobs";
			File p = new File(userPath);
			p.mkdirs();
			
			// Determine what to do
			boolean isDir = false;
			isDir = files.size() > 1;
			if(files.size() == 1)
				isDir = files.get(0).isDirectory();
			
			// Folder or Packaging??
			if(isDir)
			{
				// Archive files together...
				
				// Determine file/archive name..
				File firstFile = files.get(0);
				String archiveFileName = "";
				String parentName = null;
				if(files.size() == 1 && firstFile.isDirectory())
				{
					// Just one directory received, default to the directory name
					archiveFileName = firstFile.getName() + ".zip";
				}
				else
				{
					parentName = firstFile.getParentFile().getName();
					SimpleDateFormat sdf = new SimpleDateFormat("dd_MMM_yyyy_HH_mm");
					archiveFileName = parentName + "_" + MQCSystemUtil.getComputerName();
					archiveFileName += "_" + sdf.format(new Date());
					archiveFileName += ".zip";
				}
				
				// Create Archive
				File out;
				out = new File(userPath, archiveFileName);
				MQCCompressUtil.zipArchive(files, out);
				
				logger.info("SendTo: List " + firstFile.getParent() + "'(" + files.size() + ")" + " => " + "'" + out.getAbsolutePath() + "' " + "OK");
			}
			else if(files.size() > 0)
			{
				// One file, copy single file..
				file = files.get(0);

				// Copy file..
				File fout;
				fout = new File(userPath, file.getName());
				// Overwrite file if exists
				boolean copyOK = MQCFileUtil.copyFile(file, fout, true);
				
				logger.info("SendTo: " + "File " + "'" + file.getAbsolutePath() + "'" + " => " + "'" + fout.getAbsolutePath() + "' " + (copyOK ? "OK" : "Failed"));
			}
			else
				logger.info("SendTo Failed: No file");
		}
		else
			logger.info("SendTo Failed: Cannot get username");
	}
}
