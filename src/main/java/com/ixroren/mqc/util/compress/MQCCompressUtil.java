package com.ixroren.mqc.util.compress;

import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MQCCompressUtil implements MQCPublicApi
{
  private static final Logger logger = Logger.getLogger("com.ixroren.mqc.util.compress.MQCCompressUtil");

  /**
   * Zips a single file.
   * 
   * @param srcFile The file to zip.
   * @param zipFile The zip file to create.
   * @return true if the zip file was created; otherwise false.
   */
  public static boolean zipFile(File srcFile, File zipFile)
  {
    return(zipArchive(Collections.singletonList(srcFile), zipFile));
  }

  /**
   * Zips files and folders (with their content) into one zip file.
   * 
   * @param files The files and folders to zip.
   * @param zipFile The zip file to create.
   * @return true if the zip file was created; otherwise false.
   */
  public static boolean zipArchive(List<File> files, File zipFile)
  {
    boolean result = false;

    try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile)))
    {
      for(File file : files)
      {
        addEntry(out, file, file.getName());
      }
      result = true;
    }
    catch(IOException e)
    {
      logger.info("Zip [file='" + zipFile + "'] Failed: " + e);
    }

    return(result);
  }

  /**
   * Unzips a zip file. Into a folder when outFile is a folder; otherwise the file entries are written to outFile.
   * 
   * @param zipFile The zip file.
   * @param outFile The file or folder to unzip to.
   * @return true if the zip file was unzipped; otherwise false.
   */
  public static boolean unzipFile(File zipFile, File outFile)
  {
    boolean result = false;

    try(ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile)))
    {
      ZipEntry entry;
      while((entry = in.getNextEntry()) != null)
      {
        File file = outFile;
        if(outFile.isDirectory())
        {
          file = new File(outFile, entry.getName());
          if(!file.getCanonicalFile().toPath().startsWith(outFile.getCanonicalFile().toPath()))
          {
            throw new IOException("Entry outside target folder: " + entry.getName());
          }
        }

        if(entry.isDirectory())
        {
          file.mkdirs();
        }
        else
        {
          file.getAbsoluteFile().getParentFile().mkdirs();
          try(OutputStream out = new FileOutputStream(file))
          {
            in.transferTo(out);
          }
        }
      }
      result = true;
    }
    catch(IOException e)
    {
      logger.info("Unzip [file='" + zipFile + "'] Failed: " + e);
    }

    return(result);
  }

  private static void addEntry(ZipOutputStream out, File file, String name) throws IOException
  {
    if(file.isDirectory())
    {
      out.putNextEntry(new ZipEntry(name + "/"));
      out.closeEntry();
      File[] children = file.listFiles();
      if(children != null)
      {
        for(File child : children)
        {
          addEntry(out, child, name + "/" + child.getName());
        }
      }
    }
    else
    {
      out.putNextEntry(new ZipEntry(name));
      try(InputStream in = new FileInputStream(file))
      {
        in.transferTo(out);
      }
      out.closeEntry();
    }
  }
}
