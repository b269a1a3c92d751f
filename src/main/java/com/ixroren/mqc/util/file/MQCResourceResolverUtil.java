package com.ixroren.mqc.util.file;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ixroren.mqc.util.MQCPublicApi;

/**
 * Lists the classpath resources below a folder, from a jar or a directory.
 */
public class MQCResourceResolverUtil implements MQCPublicApi
{
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.util.file.ResourceResolverUtil"); //$NON-NLS-1$

	/**
	 * Returns all resource files below a folder.
	 * @param inClass class whose loader finds the folder
	 * @param inFolder folder path, e.g. "/library/rdp/resources/"
	 * @return found files (paths relative to the folder); empty if none
	 */
	public static List<MQCResourceFile> getResources(Class<?> inClass, String inFolder)
	{
		List<MQCResourceFile> result = new ArrayList<MQCResourceFile>();
		URL url = inClass.getResource(inFolder);
		if (url == null)
		{
			logger.fine("getResources [Folder=" + inFolder + "]: not found");
			return result;
		}
		try
		{
			if (url.getProtocol().equalsIgnoreCase("file"))
			{
				File folder = new File(url.toURI());
				addFiles(result, folder, "");
			}
			else if (url.getProtocol().equalsIgnoreCase("jar"))
			{
				String path = url.getPath();
				String jarPath = URLDecoder.decode(path.substring(5, path.indexOf('!')), "UTF-8");
				String prefix = path.substring(path.indexOf('!') + 2);
				if (!prefix.endsWith("/")) prefix += "/";
				JarFile jarFile = new JarFile(jarPath);
				try
				{
					Enumeration<JarEntry> entries = jarFile.entries();
					while (entries.hasMoreElements())
					{
						JarEntry entry = entries.nextElement();
						if (!entry.isDirectory() && entry.getName().startsWith(prefix))
						{
							String rel = entry.getName().substring(prefix.length());
							result.add(new MQCResourceFile(new File(rel), inClass.getResource("/" + entry.getName())));
						}
					}
				}
				finally
				{
					jarFile.close();
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Level.INFO, "getResources [Folder=" + inFolder + "] Failed", e);
		}
		return result;
	}

	private static void addFiles(List<MQCResourceFile> inList, File inFolder, String inPath) throws Exception
	{
		File[] content = inFolder.listFiles();
		if (content == null) return;
		for (File file : content)
		{
			String rel = inPath + file.getName();
			if (file.isDirectory())
			{
				addFiles(inList, file, rel + File.separator);
			}
			else
			{
				inList.add(new MQCResourceFile(new File(rel), file.toURI().toURL()));
			}
		}
	}
}
