package com.ixroren.mqc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public  class MQCFileUtil implements MQCPublicApi
{
  private static final Logger logger = Logger.getLogger("com.ixroren.mqc.util.MQCFileUtil");


  /**
   * Returns whether or not the file is locked.
   * 
   * @param file The file to check.
   * @return true if the file is locked; otherwise false.
   */
  public static boolean isFileLocked(File file)
  {
    boolean locked = false;

    File chkFile = new File(file.getParent(), file.getName() + ".chk");
    boolean renamed = false;
    try
    {
      renamed = file.renameTo(chkFile);
    }
    catch(Throwable t) {}
    if(renamed)
    {
      chkFile.renameTo(file);
    }
    else
    {
      locked = true;
    }

    return(locked);
  }

  /**
   * Converts and returns a File instance as a URL.
   * 
   * @param file The File instance.
   * @return The converted File instance; null if failed.
   */
  public static URL toURL(File file)
  {
    URL url = null;

    try
    {
      url = file.toURI().toURL();
    }
    catch(MalformedURLException e)
    {
      logger.info("toURL [file='" + file + "'] Failed: " + e);
    }

    return(url);
  }

  /**
   * Converts and returns a path as a URL.
   * 
   * @param path The path to convert.
   * @return The converted path; null if failed.
   */
  public static URL toURL(String path)
  {
    URL url = null;

    try
    {
      url = new URL(path);
    }
    catch(MalformedURLException e)
    {
      logger.info("toURL [path='" + path + "'] Failed: " + e);
    }

    return(url);
  }

  /**
   * Returns the cannonical path for the supplied source path.
   * 
   * @param srcPath The source path.
   * @return The cannonical path.
   */
  public static String toCanonicalPath(String srcPath)
  {
    String cannonicalPath = srcPath;

    try
    {
      File f = new File(srcPath);
      // Gets canonical path, which eliminates relative paths when it is possible to do so
      cannonicalPath = f.getCanonicalPath();
    }
    catch(IOException e)
    {
      // Failed to get canonical path so we'll just fall back to passed value
      /* Ignoring exception */;
    }

    return(cannonicalPath);
  }

  /**
   * Returns the cannonical path for the file.
   * 
   * @param file The file.
   * @return The cannonical path.
   */
  public static String toCanonicalPath(File file)
  {
    String cannonicalPath = file.getPath();

    try
    {
      // Gets canonical path, which eliminates relative paths when it is possible to do so
      cannonicalPath = file.getCanonicalPath();
    }
    catch(IOException e)
    {
      // Failed to get canonical path so we'll just fall back to passed value
      /* Ignoring exception */;
    }

    return(cannonicalPath);
  }

  /**
   * Returns the clean path for the supplied source path.
   * 
   * @param srcPath The source path.
   * @return The clean path.
   */
  public static String toCleanPath(String srcPath)
  {
    String cleanPath = srcPath;

    String base = new File("").getAbsolutePath() + "\\";
    String cp = toCanonicalPath(srcPath);
    if((cp != null) && (cp.indexOf(base) == 0))
    {
      cleanPath = cp.substring(base.length());
    }

    return(cleanPath);
  }

  /**
   * Saves a String to a Text file
   *
   * @param file The Text file to save to.
   * @param str the String to use for saving.
   * @return <i>true</i> if the String was successfully saved; <i>false</i>
   *   otherwise.
   */
  public static boolean saveTextFile(File file, String str)
  {
    boolean saved = false;

    if((file.getParentFile() != null) && !file.getParentFile().exists())
    {
      file.getParentFile().mkdirs();
    }

    try
    {
      FileWriter writer = new FileWriter(file);
      writer.write(str);
      writer.flush();
      writer.close();
      saved = true;
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }

    return(saved);
  }

  /**
   * Returns the contents of a File from the supplied URL.
   *
   * @param url The URL for the File to load.
   * @return The String content of the File; <i>null</i> if unable to
   *   load.
   */
  public static String loadTextFile(URL url)
  {
    String fileContents = null;
    InputStream is = null;
    try
    {
      is = url.openStream();
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int amountRead;
      while((amountRead = is.read(buf)) != -1)
      {
        os.write(buf, 0, amountRead);
      }
      fileContents = os.toString();
    }
    catch(IOException e) {}
    finally
    {
      if(is != null)
      {
        try
        {
          is.close();
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    return(fileContents);
  }
  
  public static String loadTextFile(String path)
  {
    String fileContents = null;


    FileInputStream is = null;
    try
    {
      is = new FileInputStream(path);

      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int amountRead;
      while((amountRead = is.read(buf)) != -1)
      {
        os.write(buf, 0, amountRead);
      }
      fileContents = os.toString();
    }
    catch(IOException e) {}
    finally
    {
      if(is != null)
      {
        try
        {
          is.close();
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    return(fileContents);
  }


  public static Boolean createFile(File outputFile) throws IOException
  {
    Boolean fileCreated = false;

    File parentFile = outputFile.getParentFile();
    if(!outputFile.exists())
    {
      logger.log(Level.FINER, "Creating directories for new output file...", new String[] {"outputFile=" + parentFile.getAbsolutePath()});
      if(!parentFile.exists())
      {
        if(!parentFile.mkdirs())
        {
          logger.log(Level.INFO, "Failed to create directories for new output file", new String[] {"parentFile=" + parentFile.getAbsolutePath()});
        }
        else
        {
          logger.log(Level.FINER, "Created directories for new output file", new String[] {"parentFile=" + parentFile.getAbsolutePath()});
        }
      }
      if(parentFile.exists())
      {
        if(!outputFile.createNewFile())
        {
          logger.log(Level.INFO, "Failed to create new file", new String[] {"outputFile=" + outputFile.getAbsolutePath()});
        }
        else
        {
          logger.log(Level.FINE, "New output file created", new String[] {"outputFile=" + outputFile.getAbsolutePath()});
          fileCreated = true;
        }
      }
      else
      {
        logger.log(Level.INFO, "Failed to create new file: missing directories", new String[] {"outputFile=" + outputFile.getAbsolutePath()});
      }
    }

    return(fileCreated);
  }

  public static void purgeDirectory(File dir)
  {
    try
    {
      File[] files;
      if((dir != null) && ((files = dir.listFiles()) != null))
      {
        for(File f : files)
        {
          if(f != null && !f.isDirectory())
          {
            f.delete();
          }
        }
      }

    }
    catch(Throwable t)
    {
      logger.info("purgeDirectory Failed: " + t);
    }
  }

  public static boolean copyFile(File srcFile, File dstFile, boolean overwrite)
  {
    boolean copied = false;

    if(overwrite || !dstFile.exists())
    {
      try
      {
        FileUtils.copyFile(srcFile, dstFile);
        copied = true;
      }
      catch(IOException e)
      {
        logger.info("CopyFile Failed: " + e.getMessage());
      }
    }

    return(copied);
  }

  public static boolean isFolderEmpty(File folder)
  {
    boolean empty = true;

    File[] files;
    if((files = folder.listFiles()) != null && files.length != 0)
    {
      empty = false;
    }

    return(empty);
  }

  public static int deleteFolder(File path, boolean recursive)
  {
    int deleted = 0;
    if(path.exists())
    {
      if(recursive)
      {
        try
        {
          FileUtils.deleteDirectory(path);
          deleted++;
        }
        catch(Throwable t)
        {
          // Failed to delete !
          logger.info("deleteFolder [Path=" + path.getAbsolutePath() + "] Failed: " + t.getMessage());
        }
      }
      else
      {
        if(path.delete())
        {
          deleted++;
        }
        else
        {
          // Failed to delete single file/folder
        }
      }
    }
    return(deleted);
  }

  public static void downloadFile(String fileURL, File saveFile, MQCDownloadDelegate delegate) throws IOException
  {
    URL url;
    int fileSize;
    InputStream inputStream;
    try
    {
      url = new URL(fileURL);
      fileSize = url.openConnection().getContentLength();
      inputStream = url.openStream();
    }
    catch(Throwable t)
    {
      logger.info("Unable to get URL ('" + fileURL + "'): " + t.getMessage());
      throw new IOException(t);
    }

    if(inputStream != null)
    {
      saveFile = saveFile.getAbsoluteFile();
      createFile(saveFile);

      FileOutputStream outputStream = null;
      int totalRead = 0;
      try
      {
        try
        {
          outputStream = new FileOutputStream(saveFile);
          byte[] buffer = new byte[8192];
          for(int bytesRead; (bytesRead = inputStream.read(buffer)) >= 0;)
          {
            outputStream.write(buffer, 0, bytesRead);
            totalRead += bytesRead;

            if(delegate != null)
            {
              delegate.onDownloadUpdate(fileSize, totalRead);
            }
          }
        }
        catch(FileNotFoundException e)
        {
          // Unable to create a file!
          throw new IOException(e);
        }
      }
      finally
      {
        try
        {
          if(inputStream != null)
          {
            inputStream.close();
          }
        }
        catch(IOException e) {}
        try
        {
          if(outputStream != null)
          {
            outputStream.close();
          }
        }
        catch(IOException e) {}
      }
    }
  }

  public static interface MQCDownloadDelegate extends MQCPublicApi
  {
    public void onDownloadUpdate(int fileSize, int totalRead);
  }
}
