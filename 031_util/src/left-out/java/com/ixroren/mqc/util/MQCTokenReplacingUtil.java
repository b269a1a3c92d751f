/*
 * Copies resource files that sit beside a class, on disk or inside a jar, into a target folder,
 * and can rewrite text through a token-replacing reader. The class-based copyFiles builds a URL
 * from the class's own location plus a relative path and passes it to the URL variant. That
 * variant sends file URLs to the recursive File copy and walks jar entries itself. resolveFiles
 * follows the same tree walk but writes each file through replaceFile. All copying ends in the
 * copyCompletely overloads, and the counts returned are numbers of files written.
 */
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

public class MQCTokenReplacingUtil
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.tool.util.TokenReplaceUtil");

	/**
	 * Overwrites existing destination files.
	 */
	public static int copyFiles(Class<?> pClass, String strRelativePackage, File pFolder)
	{
		return copyFiles(pClass, strRelativePackage, pFolder, true);
	}

	/**
	 * True only when exactly one file was copied; a bad URL (-1), nothing copied (0) or several
	 * files copied all give false.
	 */
	public static boolean copyFile(Class<?> pClass, String strRelativePath, File pFolder, boolean bOverride)
	{
		return copyFiles(pClass, strRelativePath, pFolder, bOverride) == 1;
	}	
	
	public static int copyFiles(Class<?> pClass, String strRelativePackage, File pFolder, boolean bOverride)
	{
		log.log(Level.FINEST, "CopyFiles...", new String[]
			{ "class=" + pClass.getSimpleName(), "package=" + strRelativePackage, "folder=" + pFolder.getAbsolutePath() });

		// Stays -1 when the URL cannot be built, so callers can tell that apart from zero files
		// copied.
		int iCount = -1;

		String strClassName = pClass.getSimpleName() + ".class";
		// Resolving the class's own .class file gives its full URL, e.g.
		// file:/app/classes/com/x/Foo.class or jar:file:/app/lib.jar!/com/x/Foo.class.
		String strClassPath = "" + pClass.getResource(strClassName);
		// Keeps everything up to and including the last slash, so the relative path is resolved
		// against the class's package, e.g. .../com/x/ plus templates gives .../com/x/templates.
		String strFullPath = strClassPath.substring(0, strClassPath.lastIndexOf('/') + 1);
		strFullPath += strRelativePackage;

		try
		{
			URL url = new URL(strFullPath);
			iCount = copyFiles(url, pFolder, bOverride);
		}
		catch (MalformedURLException mue)
		{
			log.log(Level.WARNING, "CopyFiles: FAILED [URL: " + strFullPath + ", Folder: " + pFolder + "]", mue);

		}
		return iCount;
	}

	/**
	 * Overwrites existing destination files.
	 */
	public static int copyFiles(URL url, File pFolder)
	{
		return copyFiles(url, pFolder, true);
	}

	public static int copyFiles(URL url, File pFolder, boolean bOverride)
	{
		log.log(Level.FINEST, "CopyFiles...", new String[]
			{ "url=" + url, "folder=" + pFolder.getAbsolutePath() });

		int iCount = 0;

		if (url.getProtocol().equalsIgnoreCase("file"))
		{
			String strSrcPath = url.getFile();
			try
			{
				// URI decoding turns escapes such as %20 back into spaces; the raw URL path is
				// kept if the URI is malformed or has no path.
				String strDecoded = url.toURI().getPath();
				if (strDecoded != null) strSrcPath = strDecoded;
			}
			catch (URISyntaxException e)
			{
				// keep the raw path
			}

			// A Windows path arrives as /C:/dir, so the leading slash is dropped to give C:/dir.
			if (strSrcPath.matches("/[A-Z]:.*$"))
				strSrcPath = strSrcPath.substring(1);

			File pSrcFile = new File(strSrcPath).getAbsoluteFile();
			// Root mode puts the directory's contents straight into pFolder rather than into a
			// subfolder named after it.
			iCount += copyFiles(pSrcFile, pFolder, true, bOverride);
		}
		else if (url.getProtocol().equalsIgnoreCase("jar"))
		{
			String strSrcPath = url.getFile();

			// The trailing slash is removed so the prefix match and the length arithmetic below
			// work on a bare path.
			if (strSrcPath.endsWith("/"))
				strSrcPath = strSrcPath.substring(0, strSrcPath.length() - 1);

			// The file part looks like file:/lib.jar!/com/x/templates; skipping '!' and the slash
			// after it leaves the entry prefix com/x/templates.
			strSrcPath = strSrcPath.substring(strSrcPath.indexOf('!') + 2);

			// The path starts with file:, so cutting the first five characters and stopping at '!'
			// leaves the jar's filesystem path, which is URL-decoded next.
			String jarPath = url.getPath().substring(5, url.getPath().indexOf("!"));
			JarFile jar = null;
			Enumeration<JarEntry> entries;

			try
			{
				// If the jar cannot be opened, the error is printed and the method returns 0.
				jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8"));
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}

			if (jar != null)
			{
				for (entries = jar.entries(); entries.hasMoreElements();)
				{
					JarEntry pEntry = entries.nextElement();
					String name = pEntry.getName();

					// Directory entries are skipped; folders are created from each file's parent
					// below.
					if (name.startsWith(strSrcPath) && !pEntry.isDirectory())
					{
						String strFile = strSrcPath;

						// An entry below the prefix keeps its relative path, e.g. prefix
						// com/x/templates and entry com/x/templates/sub/a.txt give sub/a.txt.
						if (name.length() > strSrcPath.length())
						{
							strFile = name.substring(strSrcPath.length() + 1);
						}
						else if (name.length() == strSrcPath.length())
						{
							int iIndex = strFile.lastIndexOf("/");

							if (iIndex < (strFile.length() + 1))
								iIndex += 1;

							strFile = strFile.substring(iIndex);
						}

						File pDst = new File(pFolder, strFile);

						if (bOverride || !pDst.exists())
						{
							// Creates missing folders for nested entries such as sub/a.txt.
							pDst.getParentFile().mkdirs();

							try
							{
								InputStream is = jar.getInputStream(pEntry);
								// copyCompletely closes the entry stream once it has written it.
								copyCompletely(is, pDst);
								iCount += 1;

								log.fine("Copy Jar File OK [Src=" + pEntry.getName() + "] Dst=[" + pDst + "]");
							}
							catch (IOException ioe)
							{
								log.info("Copy Jar File Failed [Src=" + pEntry.getName() + "] Dst=[" + pDst + "]: " + ioe.getMessage());
							}
						}
					}
				}
			}
		}
		return iCount;
	}

	/**
	 * Runs the whole string through MQCTokenReplacingReader and returns the result, or null if
	 * reading fails.
	 */
	public static String replaceString(MQCTokenResolver resolver, String str)
	{
		String strReplaced = null;

		StringReader reader = new StringReader(str);
		StringWriter writer = new StringWriter();

		try
		{
			MQCTokenReplacingReader pReader = new MQCTokenReplacingReader(reader, resolver);

			copyCompletely(pReader, writer);

			writer.flush();
			strReplaced = writer.toString();
		}
		catch (IOException ioe)
		{
			log.info("ReplaceFile failed : " + ioe.getMessage());
		}

		return strReplaced;
	}

	/**
	 * Returns how many files were written. With bIsRoot true a directory's children go straight
	 * into pDstPath; recursive calls pass false so each subdirectory is recreated by name. E.g.
	 * root /src holding a.txt and sub/b.txt, copied to /dst, yields /dst/a.txt and /dst/sub/b.txt
	 * and returns 2.
	 */
	public static int copyFiles(File pFile, File pDstPath, boolean bIsRoot, boolean bOverride)
	{
		log.log(Level.FINEST, "copyFiles...", new String[]
			{ "file=" + pFile.getAbsolutePath(), "destination=" + pDstPath.getAbsolutePath(), "isRoot=" + bIsRoot });

		int iCount = 0;

		if (pFile.isFile())
		{
			pDstPath.mkdirs();

			File pDstFile = new File(pDstPath, pFile.getName());

			// A file counts only if it was copied; an existing target without override, or a
			// failed copy, adds nothing.
			if ((!pDstFile.exists() || bOverride) && copyCompletely(pFile, new File(pDstPath, pFile.getName())))
				iCount += 1;
		}
		else if (pFile.isDirectory())
		{
			// listFiles gives null on an I/O error, and then nothing is copied.
			File[] pFileList = pFile.listFiles();

			if (pFileList != null)
			{
				File pDstFolder = pDstPath;

				if (!bIsRoot)
				{
					pDstFolder = new File(pDstPath, pFile.getName());
				}

				if (!pDstFolder.exists())
				{
					pDstFolder.mkdirs();
				}

				for (File pChild : pFileList)
				{
					int iChildCount = copyFiles(pChild.getAbsoluteFile(), pDstFolder, false, bOverride);

					if (iChildCount > 0)
						iCount += iChildCount;
				}
			}
		}

		return iCount;
	}

	/**
	 * Same tree walk as the File copyFiles, but each file goes through replaceFile, so tokens are
	 * resolved and existing targets are always overwritten.
	 */
	public static int resolveFiles(MQCTokenResolver resolver, File pFile, File pDstPath, boolean bIsRoot)
	{
		log.log(Level.FINEST, "ResolveFiles...", new String[]
			{ "file=" + pFile.getAbsolutePath(), "destination=" + pDstPath.getAbsolutePath(), "isRoot=" + bIsRoot });

		int iCount = 0;

		if (pFile.isFile())
		{
			if (replaceFile(resolver, pFile, new File(pDstPath, pFile.getName())))
				iCount += 1;
		}
		else if (pFile.isDirectory())
		{
			File[] pFileList = pFile.listFiles();

			if (pFileList != null)
			{
				File pDstFolder = pDstPath;

				if (!bIsRoot)
				{
					pDstFolder = new File(pDstPath, pFile.getName());
				}

				if (!pDstFolder.exists())
				{
					pDstFolder.mkdirs();
				}

				for (File pChild : pFileList)
				{
					int iChildCount = resolveFiles(resolver, pChild.getAbsoluteFile(), pDstFolder, false);

					if (iChildCount > 0)
						iCount += iChildCount;
				}
			}
		}

		return iCount;
	}

	/**
	 * Returns true only when the whole source was written to pDest; with a null resolver the text
	 * is copied unchanged.
	 */
	public static boolean replaceFile(MQCTokenResolver resolver, File pSrc, File pDest)
	{
		boolean bSuccess = false;
		Reader freader = null;
		FileWriter fwriter = null;

		try
		{
			freader = new FileReader(pSrc.getPath());
			fwriter = new FileWriter(pDest.getPath());

			if (resolver != null)
			{
				MQCTokenReplacingReader pReader = new MQCTokenReplacingReader(freader, resolver);

				// copyCompletely closes both reader and writer; the finally block closes them
				// again, which also covers a failure before the copy.
				copyCompletely(pReader, fwriter);
			}
			else
			{
				copyCompletely(freader, fwriter);
			}

			bSuccess = true;
		}
		catch (IOException ioe)
		{
			log.info("ReplaceFile failed : " + ioe.getMessage());
		}
		finally
		{
			if (freader != null)
			{
				try
				{
					freader.close();
				}
				catch (Exception e1)
				{
				}
			}

			if (fwriter != null)
			{
				try
				{
					fwriter.close();
				}
				catch (Exception e1)
				{
				}
			}

		}

		return bSuccess;
	}

	/**
	 * Logs and returns false instead of throwing when the copy fails.
	 */
	public static boolean copyCompletely(File pInput, File pOutput)
	{
		boolean bSuccess = false;

		try
		{
			copyCompletely(new FileInputStream(pInput), pOutput);
			bSuccess = true;
		}
		catch (IOException ioe)
		{
			log.log(Level.WARNING, "CopyCompletely failed", ioe);

		}

		return bSuccess;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1, then closes both ends and ignores close errors;
	 * a read or write failure propagates and nothing is closed here.
	 */
	public static void copyCompletely(Reader input, Writer output) throws IOException
	{
		char[] buf = new char[8192];
		int length;

		while ((length = input.read(buf)) >= 0)
		{
			output.write(buf, 0, length);
		}

		try
		{
			input.close();
		}
		catch (IOException ignore)
		{
		}
		try
		{
			output.close();
		}
		catch (IOException ignore)
		{
		}
	}

	/**
	 * Creates the output file through MQCFileUtil.createFile, then streams all bytes; the input
	 * stream is closed in every case, so the caller gives up ownership of it.
	 */
	public static void copyCompletely(InputStream input, File outputFile) throws IOException
	{

		outputFile = outputFile.getAbsoluteFile();
		MQCFileUtil.createFile(outputFile);

		FileOutputStream output = null;

		try
		{
			output = new FileOutputStream(outputFile);
			byte[] buffer = new byte[8192];

			int length;
			while ((length = input.read(buffer)) >= 0)
			{
				output.write(buffer, 0, length);
			}

		}
		catch (FileNotFoundException e)
		{
			log.log(Level.WARNING, "CopyCompletely failed", e);
			// Rewrapped so that callers only deal with IOException.
			throw new IOException(e);
		}
		finally
		{
			try
			{
				if (null != input)
					input.close();
			}
			catch (IOException ignore)
			{
			}

			try
			{
				if(null != output) 
					output.close();
			}
			catch (IOException ignore)
			{
			}
		}

	}

}
