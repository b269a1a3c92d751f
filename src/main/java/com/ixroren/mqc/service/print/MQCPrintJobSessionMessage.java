/*
 * Holds the description of one print job (type, file name, file path, total size and received
 * size) and copies it into and out of an MQCGenericInfo under the JOB_ attribute keys. toMessage
 * and fromMessage use the same five key constants, so a message written by one is read back field
 * for field by the other.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

/**
 * MQCPrintJobSessionMessage Class
 */
public class MQCPrintJobSessionMessage implements MQCPublicApi {

    /**
     * PARAM_TYPE
     */
    public static final String PARAM_TYPE
        = "JOB_TYPE";

    /**
     * PARAM_NAME
     */
    public static final String PARAM_NAME
        = "JOB_NAME";

    /**
     * PARAM_PATH
     */
    public static final String PARAM_PATH
        = "JOB_PATH";

    /**
     * PARAM_FILE_SIZE
     */
    public static final String PARAM_FILE_SIZE
        = "JOB_SIZE";

    /**
     * PARAM_AVAILABLE_SIZE
     */
    public static final String PARAM_AVAILABLE_SIZE
        = "JOB_RCV_SIZE";

    /**
     * fileSize
     */
    private int fileSize = 0;

    /**
     * availableSize
     */
    private int availableSize = 0;

    /**
     * Job File Name
     */
    private String fileName = null;

    /**
     * Job File Path
     */
    private String filePath = null;

    /**
     * Job type
     */
    private String type = null;

    /**
     * Set fileSize
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
    /**
     * Get fileSize
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * Set availableSize
     */
    public void setAvailableSize(int availableSize) {
        this.availableSize = availableSize;
    }
    /**
     * Get availableSize
     */
    public int getAvailableSize() {
        return availableSize;
    }

    /**
     * Set fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * Get fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Set filePath
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    /**
     * Get filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Set type
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Get type
     */
    public String getType() {
        return type;
    }

    /**
     * Check if JobSessionMessage is ready (File received)
     * @return
     */
    public boolean isReady() {
        // Readiness depends only on a file path being set. The two sizes are not compared, so a
        // message with a path is ready even while availableSize is below fileSize, and a fresh
        // object with its null path is not.
        if (getFilePath() != null) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Load JobSessionMessage from MQCGenericInfo
     * @param info
     */
    public void fromMessage(MQCGenericInfo info) {
        // Every field is overwritten, including fields whose keys are absent from info; what a
        // missing key yields is decided by MQCGenericInfo's getters.
        this.setType(info.getAttributeString(PARAM_TYPE));
        this.setFileName(info.getAttributeString(PARAM_NAME));
        this.setFilePath(info.getAttributeString(PARAM_PATH));
        this.setFileSize(info.getAttributeInt(PARAM_FILE_SIZE));
        this.setAvailableSize(info.getAttributeInt(PARAM_AVAILABLE_SIZE));
    }

    /**
     * Save JobSessionMessage to MQCGenericInfo
     * @return
     */
    public MQCGenericInfo toMessage() {
        // Each call builds a new MQCGenericInfo rather than filling one held by this object.
        MQCGenericInfo info = new MQCGenericInfo();
        info.setAttributeString(PARAM_TYPE, this.getType());
        info.setAttributeString(PARAM_NAME, this.getFileName());
        info.setAttributeString(PARAM_PATH, this.getFilePath());
        info.setAttributeInt(PARAM_FILE_SIZE, this.getFileSize());
        info.setAttributeInt(PARAM_AVAILABLE_SIZE, this.getAvailableSize());
        return info;
    }
}
