/*
 * Implements the device operations on plain Java I/O and the runtime, resolving relative paths
 * against the process working directory. getDeviceInfo combines operating-system details from
 * MQCSystemUtil, the local host name and a UUID that getUUID reads from a file named uuid,
 * generating and saving a new one with saveTextFile when none can be read. The file helpers report
 * failure by returning null or false instead of throwing, and launchExternalApplication wraps the
 * started Process in an MQCProcess.
 */
package com.ixroren.mqc.core.impl.device;

import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.util.process.MQCProcess;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCDeviceImplDefault implements
	MQCDeviceImpl
{
	/// constant:
	protected static Logger log = Logger.getLogger("com.ixroren.mqc.core.device.MQCDevice");
	
	/// framework:
	
	@Override
	public URL getResourcePath(Class pClass, String strRelativePath)
	{
		URL url = null;
		
		// The class's own .class resource gives a URL whose directory part is kept; for example
		// jar:file:/a.jar!/com/x/Foo.class with "img.png" becomes jar:file:/a.jar!/com/x/img.png.
		String strClassName = pClass.getSimpleName() + ".class";
		
		// If the resource is not found the concatenation yields the text null, lastIndexOf returns
		// -1, and only strRelativePath remains, which the URL constructor rejects unless it
		// carries its own protocol, so null is returned.
		String strClassPath = ""+pClass.getResource(strClassName);
		
		String strFullPath = strClassPath.substring(0, strClassPath.lastIndexOf('/')+1);
		
		strFullPath += "" + strRelativePath;
		
		try
		{
			url = new URL(strFullPath);
		}
		catch (MalformedURLException mue)
		{
			log.log(Level.WARNING, "getResourcePath Failed: ", mue);
		}

		return url;
	}

	@Override
	public File getRootDir()
	{
		// "." resolves against the working directory, giving a path such as /home/app/., so both
		// directories move if the process starts elsewhere.
		String strPath = new File(".").getAbsolutePath();
		
		File pFile = new File(strPath);
		
		return pFile;
	}
	
	@Override
	public File getDataDir()
	{
		String strPath = new File(".").getAbsolutePath();
				
		// The data directory is only named here, not created.
		File pFile = new File(strPath, "data");

		return pFile;
	}
	
	@Override
	public MQCDeviceInfo getDeviceInfo()
	{
		MQCDeviceInfo pInfo = new MQCDeviceInfo();
		
		pInfo.setSystemName(MQCSystemUtil.getOSFullName());
		pInfo.setSystemVersion(MQCSystemUtil.getOSVersion());
		pInfo.setName(getComputername());
		pInfo.setType(MQCSystemUtil.getOSName());
		pInfo.setUUID(getUUID());
		return pInfo;
	}
	
	@Override
	public String createTmpFile(String strPrefix, String strSuffix)
	{
		String strPath = null;
		
		try
		{
			// Created in the system temp directory; any failure, including a prefix shorter than
			// three characters, is printed and yields null.
			File pFile = File.createTempFile(strPrefix, strSuffix);

			if(pFile != null){
				strPath = pFile.getAbsolutePath();
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		
		return strPath;
	}

	@Override
	public boolean saveTextFile(String strPath, String strText)
	{
		boolean bSuccess = false;
		
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(strPath);
			// Encodes with the platform default charset, matching the decoding in loadTextFile on
			// the same platform.
			byte[] pData = strText.getBytes();
			fos.write(pData, 0, pData.length);
			fos.flush();
			
			bSuccess = true;
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			if(fos != null){
				try{fos.close();}catch(Throwable t){}
			}
		}
		return bSuccess;
	}
	
	@Override
	public String loadTextFile(String strPath)
	{
		String strText = null;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(strPath);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    byte[] pBuffer = new byte[1024];
		    int iSize;
		    while((iSize = fis.read(pBuffer)) != -1)
		    {
		        baos.write(pBuffer, 0, iSize);
		    }
		    // Decoded with the platform default charset; a missing or unreadable file leaves
		    // strText null, which getUUID treats as no stored UUID.
		    strText = baos.toString();
		}
		catch (IOException e)
		{
			
		}
		finally
		{
			if(fis != null){
				try{fis.close();}catch(Throwable t){}
			}
		}
		return strText;
	}	
	
	@Override
	public boolean checkExternalApplication(String strCmd)
	{
		boolean bSuccess = false;
		
		File pFile = new File(strCmd);
		// Tests only that the path exists, resolved against the working directory; the system path
		// is not searched.
		bSuccess = pFile.exists();
		
		return bSuccess;
	}
	
	@Override
	public MQCProcess launchExternalApplication(String strCmd, String[] pArgList)
	{
		MQCProcess pProcess = null;
		
		try
		{
			// Slot 0 holds the command and the arguments follow; for strCmd "ls" and pArgList
			// {"-l","/tmp"} iCount is 3 and the array is {"ls","-l","/tmp"}, while a null list
			// gives a one-element array.
			int iCount = 1;
			if(pArgList != null){
				iCount += pArgList.length;
			}
			
			String[] pCommand = new String[iCount];
			pCommand[0] = strCmd;
			if(pArgList != null){
				for(int i = 0; i < pArgList.length; i++){
					pCommand[i+1] = pArgList[i];
				}
			}
			
			Process pp = Runtime.getRuntime().exec(pCommand);
			
			if(pp != null){
				pProcess = new MQCProcess();
				pProcess.initialize(pp);
			}
		}
		catch (Exception e)
		{
			// Any start failure, such as a missing program, is logged and returns null.
			log.log(Level.INFO, "Command Error: "+e.getMessage());
		}
		
		return pProcess;
	}
	
	/// implementation:
	
	// Random UUID without dashes
	public static String generateUUID()
	{
		UUID uid = UUID.randomUUID();
		// toString gives 36 characters with four dashes, so the result has 32 hex digits, which
		// checkUUID leaves intact.
		String strUUID = uid.toString();
		
		strUUID = strUUID.replace("-", "");
		
		return strUUID;
	}

	private String getComputername()
	{
		try
		{
			// Name-lookup failures are printed and yield null as the device name.
			return InetAddress.getLocalHost().getHostName();
		}catch(Throwable t){t.printStackTrace();}
		
		return null;
	}
	
	/// UUID:
	protected String getUUID()
	{
		String strUUID = null;
		
		// Read from "uuid" in the working directory, so starting elsewhere yields a new
		// identifier; the stored text is used as is and later cut to 32 characters by setUUID.
		strUUID = loadTextFile("uuid");
		if(strUUID == null){
			strUUID = MQCDeviceImplDefault.generateUUID();
			
			// A failed save is only logged, so the next run generates a different UUID.
			if(saveTextFile("uuid", strUUID)){
				log.info("UUID Saved");
			}else{
				log.info("UUID Save Failed");
			}
		}
		
		return strUUID;
	}
	
	private static String getJavaProperty(String strName)
	{
		try{ return System.getProperty(strName); } catch(Throwable t){t.printStackTrace();}
		return null;
	}
}
