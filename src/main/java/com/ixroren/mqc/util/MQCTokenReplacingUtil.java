package com.ixroren.mqc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper for string or file replacements.
 *
 * <pre>
 *   This utility searches for predefined strings and replaced the found string
 *   with another string.
 * </pre>
 *
 */
public class MQCTokenReplacingUtil implements MQCPublicApi
{
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.tool.util.TokenReplaceUtil"); //$NON-NLS-1$

	/**
	 * Copy all resource files with a given class to the specified folder.
	 * @param clazz
	 * @param packagePath
	 * @param dstFolder
	 * @return count of copied files
	 */
	public static int copyFiles(Class<?> clazz, String packagePath, File dstFolder)
	{
		return copyFiles(clazz, packagePath, dstFolder, true);
	}

	/**
	 * Copy resource files with a given class to the specified folder.
	 * @param clazz class where to search
	 * @param resourceFile path of resource file to be copied
	 * @param dstFolder target folder
	 * @return true if file was copied
	 */
	public static boolean copyFile(Class<?> clazz, String resourceFile, File dstFolder, boolean overwrite)
	{
		if (copyFiles(clazz, resourceFile, dstFolder, overwrite) == 1) return true;
		return false;
	}

	/**
	 * Copy all resource files with a given class to the specified folder.
	 * @param clazz class where to search
	 * @param packagePath path within the jar
	 * @param dstFolder target folder
	 * @return count of copied files
	 */
	public static int copyFiles(Class<?> clazz, String packagePath, File dstFolder, boolean overwrite)
	{
		logger.log(Level.FINEST, "CopyFiles...", new String[] {"class="+clazz.getSimpleName(), "package="+packagePath, "folder="+dstFolder.getAbsolutePath()});
		// get the package path of the class
		int counter = -1;
		final String resName = clazz.getSimpleName() + ".class";
		final String resPath = clazz.getResource(resName) + "";
		String base = resPath.substring(0, resPath.lastIndexOf('/') + 1);
		String urlString = base + packagePath;
		try
		{
			final URL url = new URL(urlString);
			counter = copyFiles(url, dstFolder, overwrite);
		}
		catch (MalformedURLException e)
		{
			logger.log(Level.WARNING, "CopyFiles: FAILED [URL: " + urlString + ", Folder: "+dstFolder+"]", e);
		}
		return counter;
	}

	/**
	 * Copy all resource files from a given URL to the specified folder.
	 * @param resourceURL
	 * @param destination
	 * @return count of copied files
	 */
	public static int copyFiles(URL resourceURL, File destination)
	{
		return copyFiles(resourceURL, destination, true);
	}

	/**
	 * Copy all resource files from a given URL to the specified folder.
	 * @param resourceURL
	 * @param destination
	 * @return count of copied files
	 */
	public static int copyFiles(URL resourceURL, File destination, boolean overwrite)
	{
		logger.log(Level.FINEST, "CopyFiles...", new String[] {"url="+resourceURL, "folder="+destination.getAbsolutePath()});
		int counter = 0;
		if (resourceURL.getProtocol().equalsIgnoreCase("file"))
		{
			String srcPath = resourceURL.getFile();
			try
			{
				final String decodedPath = resourceURL.toURI().getPath();
				if (decodedPath != null) srcPath = decodedPath;
			}
			catch (URISyntaxException e)
			{
				// keep the raw path
			}
			if (srcPath.matches("/[A-Z]:.*$"))
			{
				srcPath = srcPath.substring(1);
			}

			File src = new File(srcPath).getAbsoluteFile();
			counter += copyFiles(src, destination, true, overwrite);
		}
		else if (resourceURL.getProtocol().equalsIgnoreCase("jar"))
		{
			String resPath = resourceURL.getFile();
			if (resPath.endsWith("/")) {resPath = resPath.substring(0, resPath.length()-1);}
			final String jarPath = resPath.substring(resPath.indexOf('!') + 2);

			final String jarFilePath = resourceURL.getPath().substring(5, resourceURL.getPath().indexOf("!"));
			JarFile jarFile = null;
			try
			{
				jarFile = new JarFile(URLDecoder.decode(jarFilePath, "UTF-8"));
			}
			catch (final Throwable e)
			{
				e.printStackTrace();
			}
			if (jarFile != null)
			{
				final Enumeration<JarEntry> entries = jarFile.entries();
				while (entries.hasMoreElements())
				{
					final JarEntry entry = entries.nextElement();
					final String entryName = entry.getName();
					if (entryName.startsWith(jarPath) && !entry.isDirectory())
					{
						String relFilePath = jarPath;
						if (entryName.length() > jarPath.length())
						{
							relFilePath = entryName.substring(jarPath.length() + 1);
						}
						else if (entryName.length() == jarPath.length())
						{
							int pos = relFilePath.lastIndexOf("/");
							if (pos < relFilePath.length()+1) pos++;
							relFilePath = relFilePath.substring(pos);
						}
						final File dstFile = new File(destination, relFilePath);
						if (overwrite || !dstFile.exists())
						{
							dstFile.getParentFile().mkdirs();
							try
							{
								copyCompletely(jarFile.getInputStream(entry), dstFile);
								counter++;
								logger.fine("Copy Jar File OK [Src="+entry.getName()+"] Dst=["+dstFile+"]");
							}
							catch (final IOException e)
							{
								logger.info("Copy Jar File Failed [Src="+entry.getName()+"] Dst=["+dstFile+"]: " + e.getMessage());
							}
						}
					}
				}
			}
		}
		return counter;
	}


	/**
	 * Search for tokens and replaces.
	 * @param resolver <code>TokenResolver</code> who returns replacing strings
	 * @param string to be searched for tokens
	 * @return new string object with replaces token, or null on error
	 */
	public static String replaceString(MQCTokenResolver resolver, String string)
	{
		String result = null;
		StringReader reader = new StringReader(string);
		StringWriter writer = new StringWriter();
		try
		{
			MQCTokenReplacingReader trr = new MQCTokenReplacingReader (
				reader, resolver);
			copyCompletely(trr, writer);
			writer.flush();
			result = writer.toString();
		}
		catch (IOException e)
		{
			logger.info("ReplaceFile failed : " + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Helper method to copy all files from folder to another, also in
	 * subfolders.
	 * @param file file to be copied
	 * @param destination destination where to copy files
	 * @param isRoot true if it is the first call, otherwise false
	 * @return count of copied files
	 */
	public static int copyFiles(File file, File destination, boolean isRoot, boolean overwrite)
    {
		logger.log(Level.FINEST, "copyFiles...", new String[] {"file="+file.getAbsolutePath(), "destination="+destination.getAbsolutePath(), "isRoot="+isRoot});
		int count = 0;
        if (file.isFile())
        {
        	destination.mkdirs();
            final File destFile = new File(destination, file.getName());
            if (!destFile.exists() || overwrite)
            {
            	if (copyCompletely(file, new File(destination, file.getName())))
            	{
            		count++;
            	}
            }
        }
        else if (file.isDirectory())
        {
            final File[] content = file.listFiles();
            if (content != null)
            {
                File dest = isRoot ? destination : new File(destination, file.getName());
                if (!dest.exists()) dest.mkdirs();
                for (File fil : content)
                {
                	int n = copyFiles(fil.getAbsoluteFile(), dest, false, overwrite);
                	if (n > 0)
                	{
                		count += n;
                	}
                }
            }
        }
        return count;
    }

	/**
	 * Helper method to copy all files from folder to another, also in
	 * subfolders.
	 * @param resolver <code>TokenResolver</code> to be used for replacements
	 * @param source file (can be a folder)
	 * @param destination destination where to copy files
	 * @param isRoot true if it is the first call, otherwise false
	 * @return count of copied files
	 */
	public static int resolveFiles(MQCTokenResolver resolver, File source,
			File destination, boolean isRoot)
    {
		logger.log(Level.FINEST, "ResolveFiles...", new String[] {"file="+source.getAbsolutePath(), "destination="+destination.getAbsolutePath(), "isRoot="+isRoot});
		int count = 0;
        if (source.isFile())
        {
            File destFile = new File(destination, source.getName());
            if (replaceFile(resolver, source, destFile))
            {
            	count++;
            }
        }
        else if (source.isDirectory())
        {
            final File[] content = source.listFiles();
            if (content != null)
            {
                File dest = isRoot ? destination : new File(destination, source.getName());
                if (!dest.exists()) dest.mkdirs();
                for (File fil : content)
                {
                	int n = resolveFiles(resolver, fil.getAbsoluteFile(), dest, false);
                	if (n > 0)
                	{
                		count += n;
                	}
                }
            }
        }
        return count;
    }


	/**
     * Copy a file and replacing tokens if resolver is specified.
     *
     * @param resolver <code>TokenResolver</code> or <code>null</code>
     * @param srcfile file to be copied
     * @param dstfile destination file
     * @return true if successful
	 * @see #replaceString(MQCTokenResolver, String)
	 */
	public static boolean replaceFile(MQCTokenResolver resolver, File srcfile, File dstfile)
	{
		boolean result = false;
		Reader inpStream = null;
		Writer outStream = null;
		try
		{
			inpStream = new FileReader (srcfile.getPath());
			outStream = new FileWriter (dstfile.getPath());
			if (resolver != null)
			{
			    MQCTokenReplacingReader trr = new MQCTokenReplacingReader (
			        inpStream, resolver);
			    copyCompletely(trr, outStream);
			}
			else
			{
				copyCompletely(inpStream, outStream);
			}
			result = true;
		}
		catch (IOException e)
		{
		    logger.info("ReplaceFile failed : " + e.getMessage());
		    result = false;
		}
		finally
		{
            if (inpStream != null )
            {
                try
                {
                	inpStream.close();
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
            if (outStream != null )
            {
                try
                {
                	outStream.close();
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
		}
		return result;
	}

    /**
     * Copy file from srtfile to destfile. The parent directories of destfile
     * may not exist. Method creates them.
     *
     * @param srcfile  file to be copied
     */
    public static boolean copyCompletely(File srcfile, File dstfile)
    {
    	boolean success = false;
        try
        {
            copyCompletely(new FileInputStream(srcfile), dstfile );
			success = true;
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "CopyCompletely failed", e);
        }
		return success;
    }

    /**
     * Copy data from reader to writer. At the end the reader and writer will be
     * closed. Exceptions during close will be ignored.
     *
     * @param in
     *            reader for the input
     * @param out
     *            writer for the output
     * @throws IOException
     *             thrown during reading or writing.
     */
    public static void copyCompletely(Reader in, Writer out)
        throws IOException
    {
            char[] buffer = new char[8192];
            int read;
            while ( (read = in.read( buffer ) ) >= 0 )
            {
                out.write( buffer, 0, read );
            }
        try
        {
            in.close();
        }
        catch ( IOException ignore )
        {
            // ignore
        }
        try
        {
            out.close();
        }
        catch ( IOException ignore )
        {
            // ignore
        }
    }

    /**
     * Copy all data from an inputstream to a file. If the file name of
     * destfile is relative the current directory will be used. If the parent
     * directory not exsist, it will be created. <p/> After copy the destfile
     * and input stream will be closed.
     *
     * @param srcstream
     *            stream to be copied
     * @param destfile
     *            the destination
     * @throws IOException *
     */
    public static void copyCompletely(InputStream srcstream, File destfile)
        throws IOException
    {
        destfile = destfile.getAbsoluteFile();
        MQCFileUtil.createFile( destfile );
        FileOutputStream outStream = null;
        try
        {
            try
            {
            	outStream = new FileOutputStream( destfile );
                byte buffer[] = new byte[8192];
                int read;
                while ( ( read = srcstream.read( buffer ) ) >= 0 )
                {
                	outStream.write( buffer, 0, read );
                }
            }
            catch (FileNotFoundException e)
            {
                logger.log(Level.WARNING, "CopyCompletely failed", e);
                throw new IOException( e );
            }
        }
        finally
        {
            try
            {
                if ( srcstream != null )
                {
                	srcstream.close();
                }
            }
            catch ( IOException ignore )
            {
                // ignore
            }
            try
            {
                if ( outStream != null )
                {
                	outStream.close();
                }
            }
            catch ( IOException ignore )
            {
                // ignore
            }
        }
    }
}
