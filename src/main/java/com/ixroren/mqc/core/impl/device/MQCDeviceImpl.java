/*
 * Lists the platform operations MQCDevice forwards to: resolving resources, locating root and data
 * directories, building device info, temp and text file I/O, and checking for and starting
 * external programs.
 */
package com.ixroren.mqc.core.impl.device;

import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.util.process.MQCProcess;
import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.net.URL;

public interface MQCDeviceImpl extends
	MQCPublicApi
{
	File getRootDir();
	
	File getDataDir();
	
	URL getResourcePath(Class pClass, String strRelativePath);
	
	MQCDeviceInfo getDeviceInfo();
	
	String createTmpFile(String strPrefix, String strSuffix);

	boolean saveTextFile(String strPath, String strText);
	
	String loadTextFile(String strPath);
	
	boolean checkExternalApplication(String strCmd);
	
	MQCProcess launchExternalApplication(String strCmd, String[] pArgList);
}
