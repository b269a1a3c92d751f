/*
 * Supplies the desktop device services: finding resources next to a class file, locating the
 * working and data directories, describing the device, reading and writing whole text files,
 * creating temp files and starting external commands. getUUID uses the two text-file helpers to
 * keep a generated identifier in a file named uuid in the working directory, so later runs reuse
 * it. Failures are caught and reported through null or false returns rather than thrown.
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

public class MQCDeviceImplDefault implements MQCDeviceImpl {

  protected static Logger log = Logger.getLogger("com.ixroren.mqc.core.device.MQCDevice");

  @Override
  public URL getResourcePath(Class c, String filename) {
    URL retURL = null;

    String className = c.getSimpleName();
    String classURI = className + ".class";
    URL fullURL = c.getResource(classURI);

    // If the class resource is not found, this text becomes "null", which has no slash, so uriStr
    // is filename alone.
    String fullURIStr = fullURL + "";
    int lastSlashIndex = fullURIStr.lastIndexOf('/');
    String pathStr = fullURIStr.substring(0, lastSlashIndex+1);
    String uriStr = pathStr + filename;

    try {
        retURL = new URL(uriStr);
    } catch (MalformedURLException x) {
        log.log(Level.WARNING,"getResourcePath Failed: ", x);
    }

    return retURL;
  }

  @Override
  public File getRootDir() {
    // getAbsolutePath keeps the trailing dot, so a working directory of /home/app gives
    // /home/app/. here, which still names the same directory.
    String uriStr = new File(".").getAbsolutePath();
    File rootDir = new File(uriStr);
    return rootDir;
  }

  @Override
  public File getDataDir() {
    String uriStr = new File(".").getAbsolutePath();
    // Uses the same base as getRootDir, so a working directory of /home/app gives
    // /home/app/./data; the directory is not created here.
    File dataDir = new File(uriStr, "data");
    return dataDir;
  }

  @Override
  public MQCDeviceInfo getDeviceInfo() {
    MQCDeviceInfo deviceInfo = new MQCDeviceInfo();
    deviceInfo.setSystemName(MQCSystemUtil.getOSFullName());
    deviceInfo.setSystemVersion(MQCSystemUtil.getOSVersion());
    // Null when the local host name cannot be resolved.
    deviceInfo.setName(getLocalHostName());
    deviceInfo.setType(MQCSystemUtil.getOSName());
    deviceInfo.setUUID(getUUID());
    return deviceInfo;
  }

  @Override
  public String createTmpFile(String prefix, String suffix) {
     String tmpFileStr = null;
     try {
        // Creates an empty file in the default temporary directory; any failure is printed and the
        // method returns null.
        File tmpFile = File.createTempFile(prefix,suffix);
        if (tmpFile != null) {
         tmpFileStr = tmpFile.getAbsolutePath();
        }
     }catch (Throwable x) {
        x.printStackTrace();
     }
     return tmpFileStr;
  }

  @Override
  public boolean saveTextFile(String filepath, String text) {
     FileOutputStream out = null;
     boolean bRet = false;
     try {
       // Replaces any existing file; the text is encoded with the platform default charset, which
       // loadTextFile also uses when decoding.
       out = new FileOutputStream(filepath);
       byte[] bytes = text.getBytes();
       out.write(bytes,0,bytes.length);
       out.flush();
       // True only once both write and flush have completed; a failure while closing is ignored
       // and does not change the result.
       bRet = true;
     }catch (IOException x) {
       x.printStackTrace();
     }finally {
       if (out != null) {
         try {
           out.close();
         }catch (Throwable x) {}
       }
     }
     return bRet;
  }

  @Override
  public String loadTextFile(String filepath) {
     String text = null;
     FileInputStream in = null;
     try {
       in = new FileInputStream(filepath);
       ByteArrayOutputStream out = new ByteArrayOutputStream();
       byte[] bytes = new byte[1024];
       int count = -1;
       // Copies in 1024-byte chunks until end of stream, so the whole file is held in memory.
       while ( (count = in.read(bytes)) != -1) {
         out.write(bytes,0,count);
       }
       // A missing or unreadable file leaves text null, which getUUID relies on to detect that no
       // identifier has been stored yet.
       text = out.toString();
     }catch (IOException x) {
     }finally {
       if (in != null) {
         try {
           in.close();
         }catch (Throwable x) {}
       }
     }
     return text;
  }

    @Override
    public boolean checkExternalApplication(String command) {
      // Only tests that the path exists; a relative command is resolved against the working
      // directory and is not searched for on the PATH.
      File file = new File(command);
      return file.exists();
    }

  // runs the command followed by its arguments
  @Override
  public MQCProcess launchExternalApplication(String command, String[] args) {
     MQCProcess process = null;
     try {
       // Slot 0 holds the command and slots 1..n the arguments, so two arguments give an array of
       // length 3.
       int argLen = 1;
       if (args != null) {
         argLen += args.length;
       }
       String [] commandArr = new String[argLen];
       commandArr[0] = command;
       if (args != null) {
         for (int index=0;index<args.length;index++) commandArr[index+1] = args[index];
       }
       Process nativeProcess = null;
       if ((nativeProcess = Runtime.getRuntime().exec(commandArr)) != null) {
          process = new MQCProcess();
          process.initialize(nativeProcess);
       }
     }catch (Exception x) {
       // Launch failures are logged and the method returns null instead of a process.
       log.log(Level.INFO,"Command Error: " + x.getMessage());
     }
     return process;
  }
  
  private static String getLocalHostName(){
      String name = null;
      try {
          String hostName = InetAddress.getLocalHost().getHostName();
          name = hostName;
      }catch (Throwable x) {
          x.printStackTrace();
      }
      return name;
  }

  protected String getUUID() {
      String uuid = null;
      // With no uuid file, a random UUID is created and stored; later calls read the stored text
      // back, so the value stays the same across runs started from the same working directory.
      if ( (uuid = loadTextFile("uuid")) == null ) {
          UUID uuidObj = UUID.randomUUID();
          uuid = uuidObj.toString();
          // A failed save still returns the new value, but if no uuid file exists the next call
          // generates a different one.
          if (saveTextFile("uuid",uuid)) {
              log.info("UUID Saved [uuid=" + uuid + "]");
          } else {
              log.info("UUID Save Failed [uuid=" + uuid + "]");
          }
      }
      return uuid;
  }
    
  private static String getSystemProperty( String property ){
    String value        = null;
    try{
      value = System.getProperty( property );
    }
    catch (Throwable x){
      x.printStackTrace();        
    }
    return value;        
  }
  
  
}
