/*
 * Makes a caller's list of model info entries match a fresh list in place, with matching decided
 * by equals. Entries absent from the fresh list are dropped, matching entries are updated, and new
 * ones are appended.
 */
package com.ixroren.mqc.impl.model;

import com.ixroren.mqc.api.model.MQCModelInfo;

import java.util.Iterator;
import java.util.List;

public final class ModelListSync {
	
	/**
	 * listToSync is changed in place, and equal objects already in it are kept, so references held
	 * elsewhere see the updated fields.
	 */
	public static void syncInfoList(final List listToSync, List infoList) {
		//-- remove missing entries from listToSync
		Iterator iter = listToSync.iterator();
		while(iter.hasNext()) {
			MQCModelInfo info = (MQCModelInfo) iter.next();
			if (!infoList.contains(info)) {
				listToSync.remove(info);
			}
		}
		//-- add/update all entries in listToSync
		iter = infoList.iterator();
		while(iter.hasNext()) {
			boolean found = false;
			MQCModelInfo info = (MQCModelInfo) iter.next();
			Iterator it = listToSync.iterator();
			while (it.hasNext()) {
				MQCModelInfo availableInfo = (MQCModelInfo) it.next();
				if (availableInfo.equals(info)) {
					info.copyTo(availableInfo);
					found = true;
					break;
				}
			}
			// Appends the fresh object itself, so both lists then hold the same instance.
			if (!found) listToSync.add(info);
		}
	}

	/**
	 * Same steps as syncInfoList, but on a match copyTo is called on the existing entry with the
	 * fresh one as its target, the reverse of syncInfoList.
	 */
	private static void syncInfoListFlagged(final List listToSync, List infoList, boolean ntfFlag) {
		//-- remove missing entries from listToSync
		Iterator iter; 
		iter = listToSync.iterator();
		while(iter.hasNext()) {
			MQCModelInfo info = (MQCModelInfo) iter.next();
			if (!infoList.contains(info)) {
				listToSync.remove(info);
			}
		}
		//-- add/update all entries in listToSync
		iter = infoList.iterator();
		while(iter.hasNext()) {
			boolean found = false;
			MQCModelInfo info = (MQCModelInfo) iter.next();
			Iterator it = listToSync.iterator();
			while (it.hasNext()) {
				MQCModelInfo availableInfo = (MQCModelInfo) it.next();
				if (availableInfo.equals(info)) {
					availableInfo.copyTo(info);
					found = true;
					break;
				}
			}
			if (!found) listToSync.add(info);
		}
	}
}
