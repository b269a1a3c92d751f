/*
 * File helpers that read a whole file as text, create an empty file along with its missing parent
 * directories, and delete the plain files in one directory. They also download a URL into a file
 * with progress callbacks. downloadFile calls createFile before writing and reports each chunk to
 * an optional MQCDownloadDelegate. loadTextFile and purgeDirectory swallow their failures, while
 * downloadFile rethrows them as IOException.
 */
package com.ixroren.mqc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCFileUtil {
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.util.MQCFileUtil");

	/**
	 * Returns the file's bytes decoded with the platform default charset. Returns null if the file
	 * cannot be opened or read.
	 */
	public static String loadTextFile(final String strPath) {
		String strText = null;

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(strPath);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte	pBuffer[]	= new byte[1024];
			int	iSize;

			// Reads in 1024-byte chunks until read returns -1, appending only the bytes actually
			// read.
			while ((iSize = fis.read(pBuffer)) != -1) {
				baos.write(pBuffer, 0, iSize);
			}

			strText	= baos.toString();
		}
		catch (IOException ioe) {
			// ioe: file does not exists, is a directory, no permission granted, etc.
			// => ignore
		}
		finally {
			if (fis != null) {
				try {
					fis.close()	;
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		return strText;
	}

	/**
	 * Returns true only when this call created the file. An existing file is left untouched and
	 * gives false, and so does a failed mkdirs or createNewFile.
	 */
	public static Boolean createFile(File outputFile) throws IOException {
		Boolean success = false;
		File parentFile = outputFile.getParentFile();

		if (!outputFile.exists()) {
			logger.log( Level.FINER, "Creating directories for new output file...", new String[]{ "outputFile=" + parentFile.getAbsolutePath() } );
			if (!parentFile.exists()) {
				if (!parentFile.mkdirs()) {
					logger.log( Level.INFO, "Failed to create directories for new output file", new String[]{ "parentFile=" + parentFile.getAbsolutePath() } );
				}
				else {
					logger.log( Level.FINER, "Created directories for new output file", new String[]{ "parentFile=" + parentFile.getAbsolutePath() } );
				}
			}

			// The parent is checked again, so one that already existed and one just created both
			// lead to the create attempt.
			if (parentFile.exists()) {
				if (!outputFile.createNewFile()) {
					logger.log( Level.INFO, "Failed to create new file", new String[]{ "outputFile=" + outputFile.getAbsolutePath() } );
				}
				else {
					logger.log( Level.FINE, "New output file created", new String[]{ "outputFile=" + outputFile.getAbsolutePath() } );
					success = true;
				}
			}
			else {
				logger.log( Level.INFO, "Failed to create new file: missing directories", new String[]{ "outputFile=" + outputFile.getAbsolutePath() } );
			}
		}

		return success;
	}

	/**
	 * Deletes only the plain files directly inside dir; subdirectories and their contents remain.
	 * Delete results are not checked, and a null or unlistable dir does nothing.
	 */
	public static void purgeDirectory(File dir) {
		try {
			if (null != dir) {
				File[] pFiles = dir.listFiles();
				if (null != pFiles) {
					for (File file : pFiles) {
						if (file != null && !file.isDirectory()) {
							file.delete();
						}
					}
				}
			}
		}
		catch (Throwable t) {
			logger.info("purgeDirectory Failed: " + t);
		}
	}

	public static void downloadFile(final String strUrl, File outputFile, final MQCDownloadDelegate pDelegate) throws IOException {
		InputStream is = null;

		int	iTotalSize	= 0;

		try {
			// The URL is opened twice: once through openConnection to read the content length, and
			// once through openStream for the data. A failure in either is logged and rethrown as
			// IOException.
			URL pUrl	= new URL(strUrl);
			URLConnection pConnection= pUrl.openConnection();
			// getContentLength returns -1 when the server gives no length, and that -1 is what the
			// delegate receives as iTotalSize.
			iTotalSize	= pConnection.getContentLength();

			is = pUrl.openStream();
		}
		catch (Throwable t) {
			logger.info("Unable to get URL ('" + strUrl + "'): " + t.getMessage());

			throw new IOException(t);
		}

		if (is != null) {
			// Making the path absolute lets createFile find a parent directory for a bare name
			// such as "out.bin", whose getParentFile would otherwise be null.
			outputFile = outputFile.getAbsoluteFile();

			createFile(outputFile);

			OutputStream output = null;
			int iReadSize = 0;

			try {
				output = new FileOutputStream(outputFile);

				byte[] buffer	= new byte[8192];
				int length;

				// Loops until read returns -1. A read of 0 bytes writes nothing and continues.
				while ((length = is.read(buffer)) >= 0) {
					output.write(buffer, 0, length);

					iReadSize	+= length;

					// The delegate gets the running total after each chunk. For a 20000-byte body
					// read in full 8192-byte buffers, the updates are 8192, 16384 and 20000.
					if (pDelegate != null) {
						pDelegate.onDownloadUpdate(iTotalSize, iReadSize);
					}
				}
			} catch (final FileNotFoundException e) {
				throw new IOException(e);
			} finally {
				// Both streams are closed here and close errors are ignored. A read or write
				// IOException still propagates after this cleanup.
				try {
					if (null != is) {
						is.close();
					}
				} catch (IOException ignore) {
				}

				try {
					if (null != output) {
						output.close();
					}
				} catch (IOException ignore) {
				}
			}
		}
	}

	public interface MQCDownloadDelegate {
		void onDownloadUpdate(final int iTotalSize, final int iReadSize);
	}
}
