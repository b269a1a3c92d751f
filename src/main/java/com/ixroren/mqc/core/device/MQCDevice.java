/*
 * Gives callers one façade for device services (resource URLs, root and data directories, device
 * details, temp and text files, and external processes) by forwarding each call to the
 * MQCDeviceImpl obtained from MQCCoreFactory when the instance is built. Device info and both
 * directories are fetched from the implementation once and then kept in fields, so later calls
 * return the same objects. getDefault hands out one shared instance, created on first use.
 */
package com.ixroren.mqc.core.device;

import com.ixroren.mqc.core.MQCCoreFactory;
import com.ixroren.mqc.core.impl.device.MQCDeviceImpl;
import com.ixroren.mqc.core.util.process.MQCProcess;
import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

public class MQCDevice implements
	MQCPublicApi
{
	/// static: -------------------
	private static Logger log = Logger.getLogger("com.ixroren.mqc.core.device.MQCDevice");

	/// variable:
	private MQCDeviceImpl m_pImpl = MQCCoreFactory.getDefault().getDeviceImpl();
	private MQCDeviceInfo m_pInfo = null;
	private File m_pRootDir = null;
	private File m_pDataDir = null;
	
	/// access:
	private MQCDeviceImpl getImpl()
	{
		return m_pImpl;
	}
	
	/// instance:
	private static MQCDevice DEFAULT = null;
	static public synchronized MQCDevice getDefault()
	{
		// Checked under the class lock, so concurrent first calls still create a single instance.
		if(DEFAULT == null){
			DEFAULT = new MQCDevice();
		}
		return DEFAULT;
	}

	public URL getResourcePath(Class pClass, String strRelativePath)
	{
		return getImpl().getResourcePath(pClass, strRelativePath);
	}
	
	public MQCDeviceInfo getDeviceInfo()
	{
		// A null from the implementation is not cached, so the next call asks the implementation
		// again; the two directory getters below behave the same way.
		if(m_pInfo == null){
			m_pInfo = getImpl().getDeviceInfo();
		}
		return m_pInfo;
	}
	
	public File getRootDir()
	{
		if(m_pRootDir == null){
			m_pRootDir = getImpl().getRootDir();
		}
		return m_pRootDir;
	}

	public File getDataDir()
	{
		if(m_pDataDir == null){
			m_pDataDir = getImpl().getDataDir();
		}
		return m_pDataDir;
	}

	public String createTmpFile(String strPrefix, String strSuffix)
	{
		return getImpl().createTmpFile(strPrefix, strSuffix);
	}
	
	public boolean saveTextFile(String strPath, String strText)
	{
		return getImpl().saveTextFile(strPath, strText);
	}

	public String loadTextFile(String strPath)
	{
		return getImpl().loadTextFile(strPath);
	}

	public boolean checkExternalApplication(String strCmd)
	{
		return getImpl().checkExternalApplication(strCmd);
	}
	
	public MQCProcess launchExternalApplication(String strCmd, String[] pArgList)
	{
		return getImpl().launchExternalApplication(strCmd, pArgList);
	}
}
