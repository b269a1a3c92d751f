/*
 * Runs as a timer task that checks for an update. It reads the local application info and fetches
 * the update descriptor. It logs the remote entry whose media id matches the local one. When an
 * update entry is found, it starts the updater through the shared installer utility. Each stage
 * logs its result and stops when its data is missing.
 */
package com.ixroren.mqc.installer;

import com.install4j.api.ApplicationRegistry.ApplicationInfo;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.TimerTask;

final class UpdateCheckTask extends TimerTask {
	private MQCInstallerUtil util;
	
	UpdateCheckTask(MQCInstallerUtil util) {
		this.util = util;
	}
	
	@Override
	public final void run() {
		MQCInstallerUtil.log.info("CheckUpdate...");
		ApplicationInfo localInfo = MQCInstallerUtil.getApplicationInfo();
		if( localInfo != null ) {
			MQCInstallerUtil.log.info("Local Info [ID=" + localInfo.getId() + ", MediaId=" + localInfo.getMediaSetId() + ", Version=" + localInfo.getVersion() + "] OK");
	
			UpdateDescriptor descriptor = MQCInstallerUtil.getUpdateDescriptor();
			if( descriptor != null ) {
				UpdateDescriptorEntry[] entries = null;
				// A descriptor with a null entries array skips both logging and launching, but
				// "CheckUpdate Done" is still logged.
				if( (entries = descriptor.getEntries()) != null ) {
					UpdateDescriptorEntry descEntry = null;
					// find update by current mediaId
					for( UpdateDescriptorEntry entry : entries ) {
						// Case-insensitive match of the entry's target media file id against the
						// local media set id; the first match wins.
						if( MQCStringUtil.compareStringsNoCase(entry.getTargetMediaFileId(), localInfo.getMediaSetId()) ) {
							descEntry = entry;
							break;
						}
					}
					
					if( descEntry != null ) {
						MQCInstallerUtil.log.info("Remote Info [MediaId=" + descEntry.getTargetMediaFileId() + ", Version=" + descEntry.getNewVersion() + "] OK");
					}
					
					// Availability is decided by getUpdateEntry on the whole descriptor, apart
					// from descEntry, which only feeds the log line above.
					if( MQCInstallerUtil.getUpdateEntry(descriptor) != null ) {
				    	MQCInstallerUtil.log.info("Update Available");
				    	
				    	util.runUpdater();
				    	MQCInstallerUtil.log.info("Update Launched");
				    } else {
				    	MQCInstallerUtil.log.info("No Update Available");
				    }
				}
			} else {
				MQCInstallerUtil.log.info("CheckUpdate Failed: descriptor not available");
			}
			
		} else {
			MQCInstallerUtil.log.info("Local Info Failed");
		}
		
		MQCInstallerUtil.log.info("CheckUpdate Done");
	}
}
