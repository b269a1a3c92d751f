/*
 * Moves one file as a series of MQCGenericInfo messages, one chunk each, and serves both ends of
 * the transfer. The sender calls loadDataChunk repeatedly: the first call opens the file, zipping
 * it first when compression is enabled, and tags the message FILE-NEW with type and size, then
 * each call adds the next chunk, and the call that reaches end of stream sends FILE-END and sets
 * ready. The receiver passes each message to saveDataChunk, which opens a temporary file on
 * FILE-NEW, appends each chunk, and on FILE-END renames or unzips the temporary file to localPath.
 * Both sides rely on localPath, tempFile, the open stream and the ready flag, so localPath must be
 * set before the first chunk.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.compress.MQCCompressUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * MQCPrintServiceFile
 */
public class MQCPrintServiceFile implements MQCPublicApi {
    /**
     *  LOGGER
     */
    private static final Logger LOGGER =
        Logger.getLogger("com.ixroren.mqc.service.print.MQCPrintServiceFile");

        /**
     * ATTR_FILE_NEW
     */
    public static final String ATTR_FILE_NEW
        = "FILE-NEW";

    /**
     * ATTR_FILE_END
     */
    public static final String ATTR_FILE_END
        = "FILE-END";

    /**
     * ATTR_FILE_DATA
     */
    public static final String ATTR_FILE_DATA
        = "FILE-DATA";

    /**
     * ATTR_FILE_NAME
     */
    public static final String ATTR_FILE_NAME
        = "FILE-NAME";

    /**
     * ATTR_FILE_TYPE
     */
    public static final String ATTR_FILE_TYPE
        = "FILE-TYPE";

    /**
     * ATTR_COMPRESSED
     */
    public static final String ATTR_COMPRESSED
        = "FILE-ZIP";

    /**
     * ATTR_FILE_SIZE
     */
    public static final String ATTR_FILE_SIZE
        = "FILE_SIZE";

    /**
     * File Name
     */
    private String name = null;

    /**
     * Real File Path to store received data
     */
    private String localPath = null;

    /**
     * Input Stream
     */
    private InputStream inputStream = null;

    /**
     * Output Stream
     */
    private OutputStream outputStream = null;

    /**
     * tempFile
     */
    private File tempFile = null;

    /**
     * Temporary buffer
     */
    private MQCData buffer = new MQCData();

    /**
     * everything received
     */
    private boolean ready = false;

    /**
     * File Type
     */
    private String type = "";

    /**
     * File Size
     */
    private int size = 0;

    /**
     * File Available Size
     */
    private int availableSize = 0;

    /**
     * compressionEnabled
     */
    private boolean compressionEnabled = false;

    /**
     * Enable compression
     */
    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }
    /**
     * @return compressionEnabled
     */
    public boolean isCompressionEnabled() {
        return this.compressionEnabled;
    }

    /**
     * @return File Name
     */
    public static String getFileName(MQCGenericInfo info) {
        // These static readers pull header attributes out of a chunk message; saveDataChunk uses
        // them to tell which parts a message carries.
        return info.getAttributeString(ATTR_FILE_NAME);
    }

    /**
     * @return File Type
     */
    public static String getFileType(MQCGenericInfo info) {
        return info.getAttributeString(ATTR_FILE_TYPE);
    }

    /**
     * @return File Size
     */
    public static int getFileSize(MQCGenericInfo info) {
        return info.getAttributeInt(ATTR_FILE_SIZE);
    }

    /**
     * @return Is NewFile Flag
     */
    public static boolean isNewFile(MQCGenericInfo info) {
        return info.getAttributeBool(ATTR_FILE_NEW);
    }

    /**
     * @return if File is compressed
     */
    public static boolean isCompressedFile(MQCGenericInfo info) {
        return info.getAttributeBool(ATTR_COMPRESSED);
    }

    /**
     * @return Is EOF Flag
     */
    public static boolean isEOF(MQCGenericInfo info) {
        return info.getAttributeBool(ATTR_FILE_END);
    }

    public MQCPrintServiceFile() {
        super();
    }

    /**
     * Set localPath
     */
    public void setLocalPath(String path) {
        this.localPath = path;
    }
    /**
     * Get localPath
     */
    public String getLocalPath() {
        return this.localPath;
    }
    /**
     * Set name
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Get name
     */
    public String getName() {
        return this.name;
    }
    /**
     * Set File Type
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Get File Type
     */
    public String getType() {
        return this.type;
    }
    /**
     * Set File Size
     * @param fileSize
     */
    public void setSize(int fileSize) {
        this.size = fileSize;
    }
    /**
     * Get File Size
     */
    public int getSize() {
        return this.size;
    }
    /**
     * Add received chunk size to AvailableSize
     * @param chunkSize Received size
     */
    public void updateAvailableSize(int chunkSize) {
        // This total grows by the byte count of each chunk written on the receiving side, so it
        // counts stored bytes, which are the zip bytes when the sender compressed the file, as is
        // the size read from FILE_SIZE.
        this.availableSize += chunkSize;
    }
    /**
     * Get AvailableSize
     */
    public int getAvailableSize() {
        return this.availableSize;
    }
    /**
     * @return everything received
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * Check if the local file can be opened
     */
    public boolean checkIsAvailable() {
        // The file is probed by opening and closing a stream. localPath must be set, since new
        // File(null) throws NullPointerException, which is not caught here.
        boolean isAvailable = false;
        try {
            File localFile = new File(this.getLocalPath());
            FileInputStream inputStream
                = new FileInputStream(localFile);
            inputStream.close();
            isAvailable = true;
        } catch (IOException e) {
            // Not available
        }
        return isAvailable;
    }
    /**
     * Save a received data chunk to the local file
     */
    public boolean saveDataChunk(MQCGenericInfo info) {
        // One message can carry any mix of the new-file header, a data chunk and the end flag,
        // handled in that order, so a message with all three opens, writes and finishes the file
        // in one call. The result is false if any step of this call fails.
        boolean isOK = true;

        // => NEW
        if (isNewFile(info)) {
            // FileName
            this.setName(getFileName(info));
            // File Type
            this.setType(getFileType(info));
            // File Size
            this.setSize(getFileSize(info));
            // compressionEnabled
            boolean compressionEnabled = isCompressedFile(info);
            this.setCompressionEnabled(compressionEnabled);
            LOGGER.info("File [Name="+this.getName()
                +", Compressed="+compressionEnabled
                +", LocalPath="+this.getLocalPath()+"] Received");
            try {
                // Data goes to a temporary file beside the target: localPath /jobs/a.pdf gives
                // /jobs/a.pdf.download, or /jobs/a.pdf.download.zip when the sender compressed it.
                // localPath itself is produced only at the end.
                File outputFile = new File(this.getLocalPath()+".download");
                // Parent folders are created first because FileOutputStream does not create
                // missing directories.
                new File(this.getLocalPath()).getParentFile().mkdirs();
                if (compressionEnabled) {
                    outputFile = new File(this.getLocalPath()+".download.zip");
                    LOGGER.info("File [Name="+this.getName()
                        +", ZipPath="+outputFile
                        +"] ");
                }
                tempFile = outputFile;
                this.outputStream = new FileOutputStream(outputFile);
                LOGGER.info("File [Name="+this.getName()
                    +", Compressed="+compressionEnabled
                    +", LocalPath="+outputFile+"] Start");
            } catch (IOException e) {
                // When opening fails no stream is set, so later data for this file is skipped and
                // the end flag makes the call return false.
                isOK = false;
                LOGGER.info("SaveDataChunk Failed: cannot open file '"
                    +this.getLocalPath()
                    +"' => "+e.getMessage());
            }
        }

        // => FILE DATA
        // Save file data chunk
        if (this.outputStream != null) {
            // Data is written only while a stream is open. A chunk that arrives before any
            // FILE-NEW, or after the file was closed, is ignored without changing the result.
            MQCData fileData = info.getAttributeData(ATTR_FILE_DATA);
            if (fileData != null) {
                try {
                    this.outputStream.write(fileData.getBuffer(),
                        fileData.getDataOffset(),
                        fileData.getDataSize());
                    // availableSize grows only after a successful write, so it never counts bytes
                    // that failed to reach the file.
                    updateAvailableSize(fileData.getDataSize());
                    LOGGER.fine("File [Name="+this.getName()
                        +", Size="+fileData.getDataSize()+"] Save OK");
                } catch (IOException e) {
                    isOK = false;
                    LOGGER.info("SaveDataChunk Failed: cannot write file '"
                        +this.getLocalPath()
                        +"' => "+e.getMessage());
                }

            }
        }

        // => EOF
        if (isEOF(info) && (this.outputStream == null)) {
            // An end flag with no open stream means no file was opened or it was already closed,
            // so the call reports failure.
            isOK = false;
        } else if (isEOF(info)) {
            try {
                this.outputStream.flush();
                this.outputStream.close();
                // Clearing the stream stops later data messages from being appended to this
                // finished file.
                this.outputStream = null;

                boolean compressionEnabled = isCompressionEnabled();
                if ( (compressionEnabled == true) && (tempFile != null) ) {
                    // Unzip File to localPath
                    int zipSize = (int)tempFile.length();
                    File outputFile = new File(this.getLocalPath());
                    boolean isUnzipped =
                        MQCCompressUtil.unzipFile(tempFile, outputFile);
                    if (isUnzipped) {
                        int fileSize = (int)outputFile.length();
                        int ratio = -1;
                        if (fileSize > 0) {
                            // The ratio is the percent saved by compression. For example, 300
                            // zipped bytes and 1000 unzipped bytes give (1000 - 300) * 100 / 1000
                            // = 70. The 100L makes the product long, so it does not overflow int
                            // for large files, and the ratio stays -1 when the unzipped file is
                            // empty.
                            ratio = (int)((fileSize - zipSize) * 100L / fileSize);
                        }
                        LOGGER.info("File [Name="+this.getName()
                            +", Size="+zipSize+"/"+fileSize
                            +", Ratio="+ratio+"%"
                            +"] "
                            +"Unzip OK");
                    } else {
                        LOGGER.info("File [Name="+this.getName()
                            +"] "
                            +"Unzip Failed");
                        isOK = false;
                    }
                    // The zip is deleted only after a successful unzip, so a failed unzip leaves
                    // it on disk.
                    if (isUnzipped) {
                        tempFile.delete();
                    }
                } else if (tempFile != null) {
                    // Rename file
                    File dstFile = new File(this.getLocalPath());
                    // An older file at localPath is removed first so the rename can take its
                    // place, since File.renameTo may fail when the target exists.
                    if (dstFile.exists()) {
                        dstFile.delete();
                    }
                    tempFile.renameTo(dstFile);
                }
                LOGGER.info("File [Name="+this.getName()+"] End");
                // ready takes only this call's result, so a failed unzip or write in this final
                // message leaves it false. An exception while closing skips this line and leaves
                // ready unchanged.
                this.ready = isOK;
            } catch (IOException e) {
                isOK = false;
                LOGGER.info("SaveDataChunk Failed: cannot close file '"
                    +this.getLocalPath()
                    +"' => "+e.getMessage());
            }
        }

        // Exit
        return isOK;
    }
    /**
     * Load the next data chunk of the local file into info
     */
    public boolean loadDataChunk(MQCGenericInfo info) {
        boolean isOK = false;

        // Each chunk clears the message and sets the file name again, so no header, data or flag
        // from the previous chunk is sent twice.
        info.clear();
        // File Name
        info.setAttributeString(ATTR_FILE_NAME, this.getName());

        // => NEW FILE
        if (inputStream == null) {
            // A null stream means this is the first call, so the file is opened and the header
            // attributes are added. The same call then reads the first chunk, so the first message
            // carries FILE-NEW together with data, and an empty file gives FILE-NEW and FILE-END
            // in one message.
            String filePath = getLocalPath();
            boolean compressionEnabled = isCompressionEnabled();
            if (compressionEnabled == true) {
                // => COMPRESS FILE
                File sourceFile = new File(getLocalPath());
                // The zip goes into a zip folder beside the source's parent folder, so
                // /spool/jobs/a.pdf gives /spool/zip/a.pdf.zip.
                File compressedFile =
                    new File(sourceFile.getParentFile().getParent()+"/zip/"+sourceFile.getName()+".zip");
                if (!compressedFile.getParentFile().exists())
                    compressedFile.getParentFile().mkdirs();
                boolean isZipped =
                    MQCCompressUtil.zipFile(sourceFile, compressedFile);
                // If zipping fails, the original file is sent instead and FILE-ZIP is not set, so
                // the receiver stores it without unzipping.
                if (isZipped) {
                    tempFile = compressedFile;
                    filePath = tempFile.getAbsolutePath();
                    info.setAttributeBool(ATTR_COMPRESSED, true);
                    LOGGER.info("Compressed File [Name="+this.getName()
                        +", LocalPath="+filePath
                        +"] Created");
                } else {
                    LOGGER.info("Compressed File [Name="+this.getName()
                        +", LocalPath="+filePath
                        +"] Failed");
                }
            }
            try {
                File file = new File(filePath);
                // The size sent is that of the file actually streamed, which is the zip when
                // compression succeeded. A missing file makes FileInputStream throw, and the call
                // returns false with no FILE-NEW set.
                int fileSize = (int)file.length();
                this.inputStream = new FileInputStream(file);
                info.setAttributeBool(ATTR_FILE_NEW, true);
                info.setAttributeString(ATTR_FILE_TYPE, this.getType());
                info.setAttributeInt(ATTR_FILE_SIZE, fileSize);
                LOGGER.info("Load File [Name="+this.getName()
                    +", LocalPath="+this.getLocalPath()
                    +"] Start");
            } catch (IOException e) {
                LOGGER.info("Load File [Name="+this.getName()
                    +", LocalPath="+this.getLocalPath()
                    +"] Start Failed: "+e.getMessage());
                return isOK;
            }
        }

        // => FILE DATA
        MQCData fileData = this.buffer;
        // The same MQCData is reused for every chunk. A read fills at most the length of its
        // buffer array, which is prepared here with 50*1024 = 51200.
        fileData.ensureCapacity(50*1024);
        try {
            int readSize = this.inputStream.read(fileData.getBuffer());
            // read returns -1 only at end of stream. A read of 0 bytes, possible only with an
            // empty array, leaves isOK false.
            if (readSize > 0) {
                fileData.setDataSize(readSize);
                info.setAttributeData(ATTR_FILE_DATA, fileData);
                LOGGER.fine("Load File [Name="+this.getName()
                    +", Size="+readSize
                    +"] Read OK");
                isOK = true;
            } else if (readSize == -1) {
                // => EOF
                // Set EOF flag
                info.setAttributeBool(ATTR_FILE_END, true);
                // Close stream
                this.inputStream.close();
                // When tempFile is set, it is deleted once fully read, while the file at localPath
                // is kept.
                if (tempFile != null) {
                    String tempPath = tempFile.getAbsolutePath();
                    tempFile.delete();
                    LOGGER.info("Compressed File [Name="+this.getName()
                        +", LocalPath="+tempPath
                        +"] Deleted");
                }
                // Set ready flag
                this.ready = true;
                isOK = true;
                LOGGER.info("Load File [Name="+this.getName()
                    +"] End");
            }
        } catch (IOException e) {
            // A read error returns false with the stream still open and ready unchanged.
            LOGGER.info("Load File [Name="+this.getName()
                +", LocalPath="+this.getLocalPath()
                +"] Read Failed: "+e.getMessage());
        }
        return isOK;
    }
}
