/*
 * Receives files pushed in chunks over a remote session and writes them locally, reporting
 * progress to the session listener. Partial files are kept in a map keyed by the sender's file
 * name: a chunk flagged as new creates an entry, and later chunks look the entry up by that same
 * name. Print jobs go under the service data path; any other type goes to the remote user's
 * Downloads folder, but only when the resolved path stays inside it. A completed or failed file is
 * removed from the map, and starting or stopping the service clears it.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCService;
import com.ixroren.mqc.lib.api.MQCSessionListener;
import com.ixroren.mqc.service.print.util.MQCWindowsUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * MQCPrintService
 */
public class MQCPrintService extends MQCService {

    /**
     * Logger
     */
    private final static Logger LOGGER =
        Logger.getLogger("com.ixroren.mqc.service.print.MQCPrintService");

    /**
     * HashMap of files currently being received (MQCPrintServiceFile)
     */
    private HashMap<String,MQCPrintServiceFile> files
        = new HashMap<String,MQCPrintServiceFile>();

    public MQCPrintService() {
        super();
    }

    /**
     * Requests get no response content; this service acts only on pushed data.
     */
    public void onRequest(MQCGenericInfo req, MQCGenericInfo resp) {
        // Do nothing
    }

    protected void onData(MQCGenericInfo info) {
        String fileName = MQCPrintServiceFile.getFileName(info);
        if (fileName != null) {
            // Get Service File
            MQCPrintServiceFile serviceFile = null;
            // A new-file chunk builds a fresh entry; put replaces any unfinished entry already
            // held under the same name.
            if (MQCPrintServiceFile.isNewFile(info)) {
                String fileType = MQCPrintServiceFile.getFileType(info);
                if (fileType == null) {
                    // A missing type falls through to the Downloads branch below, since only
                    // "print" is special.
                    fileType = "ukn";
                }
                serviceFile = new MQCPrintServiceFile();
                // The map key stays the original fileName even though the entry's name and path
                // use the checked job name, so later chunks still find it.
                if (fileType.equalsIgnoreCase("print")) {
                    String jobFileName = MQCPrintUtil.checkPrintJobFileName(fileName);
                    serviceFile.setName(jobFileName);
                    serviceFile.setLocalPath(
                        getInfo().getDataPath() + "/" + fileType + "/" + jobFileName
                        );
                } else {
                    serviceFile.setName(fileName);
                    // Used only for the failure log; the folder lookup below asks for the remote
                    // user name again.
                    String userName = getRemoteUsername();
                    String folderName =
                        MQCWindowsUtil.getSpecialFolder_Downloads(getRemoteUsername());
                    if (folderName != null) {
                        File folderFile = new File(folderName);
                        if (folderFile.exists()) {
                            File file = new File(folderFile, fileName);
                            // Blocks names such as "../x" or absolute names that would resolve
                            // outside Downloads.
                            if (isInsideFolder(folderFile, file)) {
                                serviceFile.setLocalPath(file.getAbsolutePath());
                            } else {
                                // A null entry is never stored, so later chunks for this name find
                                // nothing and are dropped.
                                serviceFile = null;
                                LOGGER.warning("New File [Name='"+fileName
                                    + "'] Failed:"
                                    + " Path is outside of folder '"
                                    + folderFile.getAbsolutePath() + "'"
                                    );
                            }
                        } else {
                            serviceFile = null;
                            LOGGER.warning("New File [Name='"+fileName
                                + "'] Failed:"
                                + " Folder does not exist '"
                                + folderFile.getAbsolutePath() + "'"
                                );
                        }
                    } else {
                        serviceFile = null;
                        LOGGER.warning("New File [Name='"+fileName
                            + "'] Failed: Cannot retrieve download folder for user '"
                            + userName+"'"
                            );
                    }
                }
                if (serviceFile != null) {
                    this.files.put(fileName, serviceFile);
                    LOGGER.info("New File [Type="+fileType+", Name="+fileName+"]");
                }
            } else {
                // Continuation chunk; if the file was never started, failed, or was cleared by
                // onStart or onStop, the lookup gives null and the data is ignored.
                serviceFile = this.files.get(fileName);
            }
            if (serviceFile != null) {
                // Store received data chunk (if any)
                if (serviceFile.saveDataChunk(info) == false) {
                    LOGGER.info("File [Name="+fileName+"] Error");
                    this.files.remove(fileName);
                }
                else {
                    // Update Session Message (received)
                    sendNotification(serviceFile.getType(),
                        serviceFile.getName(),
                        serviceFile.getSize(),
                        serviceFile.getAvailableSize());
                    // Check if we have received complete file
                    if (serviceFile.isReady()) {
                        // Removed before the final notification, so a later chunk with this name
                        // must start a new file.
                        this.files.remove(fileName);
                        LOGGER.info("File Done [Name="+fileName+"]");
                        File file = new File(serviceFile.getLocalPath());
                        // Notify file saved event
                        sendNotification(serviceFile.getType(),
                            serviceFile.getName(),
                            file);
                    }
                }
            }
        } else {
            LOGGER.info("Unknown Data Info received");
        }
    }

    /**
     * Partial transfers from a previous run are dropped.
     */
    protected void onStart() {
        // Clear Current files
        this.files.clear();
    }

    /**
     * Check that a file resolves to a location inside the given folder
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix compare.
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                // The trailing separator stops "/home/u/Downloads2/x" from matching base
                // "/home/u/Downloads"; it also means the folder itself never counts as inside.
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // Paths that cannot be resolved are treated as outside.
            return false;
        }
    }

    protected void onReset() {
        // Nothing resets
    }

    protected void onStop() {
        // Clear Current files
        this.files.clear();
    }

    /**
     * UpdateSessionMessage
     */
    private void sendNotification(String type, String fileName, int fileSize, int availableSize) {
        // Progress update: no file path is sent, only the declared size and how much has arrived.
        sendNotification(type, null, fileName, fileSize, availableSize);
    }

    /**
     * Notify a completed file
     */
    private void sendNotification(String type, String fileName, File file) {
        // For a finished file both sizes are the length on disk, read after writing.
        sendNotification(type, file, fileName, (int)file.length(), (int)file.length());
    }

    /**
     * UpdateSessionMessage
     */
    private void sendNotification(String type, File file, String fileName, int fileSize, int availableSize) {
        MQCPrintJobSessionMessage msg = new MQCPrintJobSessionMessage();
        msg.setFilePath((file != null)? file.getAbsolutePath(): null);
        msg.setType(type);
        msg.setFileName(fileName);
        msg.setFileSize(fileSize);
        msg.setAvailableSize(availableSize);
        MQCSessionListener listener = getSession().getSessionListener();
        // With no session listener the message is built and then dropped.
        if (listener != null) {
            listener.onServiceNotification(getName(), msg.toMessage());
        }
    }
}
