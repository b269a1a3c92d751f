/*
 * Reads version records from manifest sections tied to a class and parses dotted version strings
 * into numbers. getVersions takes the section list from MQCManifestUtil and builds one VersionInfo
 * per section through getVersionInfo, which copies the implementation version, title and date
 * attributes.
 */
package com.ixroren.mqc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.logging.Logger;

public final class VersionUtil {

	private static Logger logger = Logger.getLogger(VersionUtil.class.getName());
	
	public VersionUtil() {
	}
	
	/**
	 * Returns null when no section list is found. Sections whose attributes are missing are
	 * skipped, so the list can be shorter than the section list or empty.
	 */
	public static List<VersionInfo> getVersions(Class classObj) {
		 
		List<String> list = null;
		
		// get versions info
		if ((list = MQCManifestUtil.getSections(classObj)) != null) {
			
			VersionInfo versionInfo = null;
			
			List<VersionInfo> versions = new ArrayList<VersionInfo>();
				
			for(String element : list) {
				
				versionInfo = getVersionInfo(classObj, element);
				
				if (versionInfo != null) {
					versions.add(versionInfo);
				}
			}
			return versions;
		}
		return null;			
	} 
	
	public static VersionInfo getVersionInfo(Class classObj, String name) {
		
		VersionInfo versionInfo = null; 
		
		Attributes attributes = null;
		
		// With no attributes for this section, the result stays null, and getVersions drops it.
		if ((attributes = com.ixroren.mqc.util.MQCManifestUtil.getAttributes(classObj, name)) != null) {	        
			
			// get version data
			versionInfo = new VersionInfo();
			versionInfo.setVersion(attributes.getValue("Implementation-Version") + ""); //$NON-NLS-1$
			versionInfo.setTitle(attributes.getValue("Implementation-Title") + ""); //$NON-NLS-1$
			versionInfo.setTime(attributes.getValue("Implementation-Date") + ""); //$NON-NLS-1$
			versionInfo.setName(name);
		}	  
		return versionInfo;
	}
	
	public static int getMajor(String version) {	
		return parseComponent(version, 0);	
	}

	public static int getMinor(String version) {
		return parseComponent(version, 1);
	}

	public static int getPatch(String version) {
		return parseComponent(version, 2);
	}	
	
	/**
	 * Counts dot-separated tokens and keeps the one at the zero-based index. For "1.4.2" with
	 * index 1, the result is parsed from "4". For "2.7" with index 2, the loop never reaches that
	 * index and 0 is returned. A null version makes the StringTokenizer throw
	 * NullPointerException.
	 */
	private static int parseComponent(String version, int index) {	
		int result = 0;		
		StringTokenizer st = new StringTokenizer(version, "."); //$NON-NLS-1$
		int count = 0;
		while(st.hasMoreTokens()) {		
			String token = st.nextToken();
			if(count == index) {
				result = NumberUtils.parseIntOr(token, 10, 0);	
			}
			count++;
		}		
		return result;
	}
}
