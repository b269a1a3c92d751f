/*
 * Moves a file through service messages in both directions. A sender calls loadDataChunk
 * repeatedly, and each call fills one message from a reused buffer of at least 50 KiB, marking the
 * first message new and the last one end. A receiver feeds each message to saveDataChunk, which
 * opens the local path on the new flag, appends the data and closes the stream on the end flag.
 * Either side sets ready when its end of the file is reached, and callers poll isReady to stop.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * Utility class to transfer files through MQC services.
 * <br>This class is not thread safe.
 *
 */
public class MQCPrintServiceFile implements MQCPublicApi {
	private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.MQCPrintServiceFile");

	public static final String ATTR_FILE_NEW = "FILE-NEW";
	public static final String ATTR_FILE_END = "FILE-END";
	public static final String ATTR_FILE_DATA = "FILE-DATA";
	public static final String ATTR_FILE_NAME = "FILE-NAME";
	public static final String ATTR_FILE_TYPE = "FILE-TYPE";
	
	private String name = null;
	private String localPath = null;
	private InputStream input = null;
	private OutputStream output = null;
	/**
	 * Read buffer reused by every loadDataChunk call of this object.
	 */
	private MQCData data = new MQCData();
	/**
	 * Set once the end of the file has been written and closed (save) or reached (load).
	 */
	private boolean ready = false;
	private String type = "";
	
	public static String getFileName(MQCGenericInfo info) {
		return info.getAttributeString(ATTR_FILE_NAME);
	}

	public static String getFileType(MQCGenericInfo info) {
		return info.getAttributeString(ATTR_FILE_TYPE);
	}
	
	public static boolean isNewFile(MQCGenericInfo info) {
		return info.getAttributeBool(ATTR_FILE_NEW);
	}
	
	public static boolean isEOF(MQCGenericInfo info) {
		return info.getAttributeBool(ATTR_FILE_END);
	}
	
	public MQCPrintServiceFile() {
	}

	public void setLocalPath(String path) {
		localPath = path;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * One message may carry the new flag, the data and the end flag together. The steps run in
	 * that order, so a one-message file is opened, written and closed in a single call. Returns
	 * false if any step fails. A message without the new flag that arrives before any stream was
	 * opened writes nothing but still returns true.
	 */
	public boolean saveDataChunk(MQCGenericInfo info) {
		boolean status = true;
		
		// Check new file
		if (MQCPrintServiceFile.isNewFile(info)) {
			// Create output stream
			setName(MQCPrintServiceFile.getFileName(info));
			setType(MQCPrintServiceFile.getFileType(info));
			try {
				// Make sure the folder hierarchy exists
				File file = new File(getLocalPath());
				File folder = file.getParentFile();
				// The mkdirs result is not checked. A failure shows up as the IOException thrown
				// when the stream is opened just below.
				folder.mkdirs();
				
				// Open file
				output = new FileOutputStream(getLocalPath());
				status = true;
				LOG.info("File [Name=" + getName() + ", LocalPath=" + getLocalPath() + "] Start");
			} catch (IOException e) {
				status = false;
				LOG.info("SaveDataChunk Failed: cannot open file '" + getLocalPath() + "' => " + e.getMessage());
			}
		}
		
		// Write data chunk
		if (output != null) {
			MQCData data = info.getAttributeData(MQCPrintServiceFile.ATTR_FILE_DATA);
			if (data != null) {
				try {
					// Only the valid region of the buffer, starting at the data offset and running
					// for the data size, is written.
					output.write(data.getBuffer(), data.getDataOffset(), data.getDataSize());
					LOG.fine("File [Name=" + getName() + ", Size=" + data.getDataSize() + "] Save OK");
				} catch (IOException e) {
					status = false;
					LOG.info("SaveDataChunk Failed: cannot write file '" + getLocalPath() + "' => " + e.getMessage());
				}
			}
	    }

		// Check file EOF
		if (MQCPrintServiceFile.isEOF(info) && output != null) {
			try {
				output.flush();
				output.close();
				LOG.info("File [Name=" + getName() + "] End");
				// ready is set only after flush and close both succeed. Otherwise the call reports
				// false.
				ready = true;
			} catch (IOException e) {
				status = false;
				LOG.info("SaveDataChunk Failed: cannot close file '" + getLocalPath() + "' => " + e.getMessage());
			}
		}
		
		return status;
	}

	/**
	 * Clears info and refills it as one message. The first call opens the file and adds the new
	 * flag and the type. Each call adds the next read as data, and the call that hits end of file
	 * adds the end flag with no data. For an empty file, the first message carries both new and
	 * end. Returns false if the file cannot be opened or read, or if a read returns zero bytes.
	 */
	public boolean loadDataChunk(MQCGenericInfo info) {
		boolean status = false;
		
		info.clear();
		info.setAttributeString(MQCPrintServiceFile.ATTR_FILE_NAME, getName());

		// Open input
		if (input == null) {
			try {
				input = new FileInputStream(getLocalPath());
				info.setAttributeBool(MQCPrintServiceFile.ATTR_FILE_NEW, true);
				info.setAttributeString(MQCPrintServiceFile.ATTR_FILE_TYPE, getType());
				LOG.info("Load File [Name=" + getName() + ", LocalPath=" + getLocalPath() + "] Start");
			} catch (IOException e) {
				LOG.info("Load File [Name=" + getName() + ", LocalPath=" + getLocalPath() + "] Start Failed: " + e.getMessage());
				return status;
			}
		}
		
		MQCData data = this.data;
		
		// Create data buffer
		final int MAX_BUFFER = 50 * 1024;
		// read fills the buffer from index 0, up to the buffer's length, which is at least 50 KiB
		// here.
		data.ensureCapacity(MAX_BUFFER);
		
		try {
			// Read
			int count = input.read(data.getBuffer());
			if (count > 0) {
				// Send partial data chunk
				data.setDataSize(count);
				info.setAttributeData(MQCPrintServiceFile.ATTR_FILE_DATA, data);
				status = true;
				LOG.info("Load File [Name=" + getName() + ", Size=" + count + "] Read OK");
			} else if (count == -1) {
				// Set status = true
				info.setAttributeBool(MQCPrintServiceFile.ATTR_FILE_END, true);
				input.close();
				status = true;
				ready = true;
				LOG.info("Load File [Name=" + getName() + "] End");
			}
		} catch (IOException e) {
			LOG.info("Load File [Name=" + getName() + ", LocalPath=" + getLocalPath() + "] Read Failed: " + e.getMessage());
		}
		
		return status;
	}
}
