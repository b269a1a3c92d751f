package com.ixroren.mqc.client.ui.print;

import com.jidesoft.alert.Alert;
import com.ixroren.mqc.ui.model.Command;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.Frame;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.JobName;

import sun.print.DialogOwner;

/**
 * Print action.
 */
public final class PrintJobAction extends Command {
    /** Logger. */
    static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.ui.print.MQCPrintJobAction");

    /**
     * Print Job.
     */
    private String jobName = null;
    /**
     * Print Job File.
     */
    private File file = null;

    /**
     * Popup Alert.
     */
    private Alert alert = null;

    /**
     * Constructor.
     * 
     * @param jobName Print Job
     * @param file Print Job File
     */
    private PrintJobAction(String jobName, File file) {
        super();

        this.jobName = jobName;
        this.file = file;

        setLabel("Click here to select the local printer...");
    }

    /**
     * Set alert.
     * 
     * @param alert Popup Alert
     */
    private void setAlert(Alert alert) {
        this.alert = alert;
    }

    /**
     * Get alert.
     * 
     * @return Popup Alert
     */
    public Alert getShortcut() {
        return alert;
    }

    /**
     * Get job name.
     * 
     * @return Job Name
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * Get file.
     * 
     * @return Print Job File
     */
    public File getFile() {
        return file;
    }

    @Override
    public void execute() {
    }

    /**
     * Start the print thread and wait briefly.
     */
    private void startPrintThread() {
        // Printing runs on its own thread because printDialog blocks until the user closes the
        // dialog.
        PrintJobThread worker = new PrintJobThread(this);
        worker.start();

        // Returns after this fixed wait, not when printing ends; the worker may still be running.
        MQCSystemUtil.waitFixed(1000);
    }

    // ////////////////////////////////////////////////////////////////////////

    /**
     * Print file.
     * 
     * @param jobName Job Name
     * @param inFile File
     */
    static void printFile(String jobName, File inFile) {
        LOGGER.info(new StringBuilder().append("Start Print Job [Name='").append(jobName).append("', Path='")
            .append(inFile.getAbsolutePath()).append("']").toString());

        // Get a PrinterJob
        PrinterJob prnJob = PrinterJob.getPrinterJob();
        prnJob.setJobName(jobName);

        // Build the print request attributes
        PrintRequestAttributeSet fls = new HashPrintRequestAttributeSet();
        // The job created from the print service below does not take the PrinterJob name, so the
        // name also goes in the attribute set.
        fls.add(new JobName(jobName, Locale.getDefault()));

        // Choose native print dialog
        fls.add(DialogTypeSelection.NATIVE);
        // Gives the native dialog an owner window.
        fls.add(new DialogOwner(new Frame()));

        // Bring up a printer select dialog box.
        // If OK is pressed on the dialog box then print the job otherwise
        // do nothing.
        if (prnJob.printDialog(fls)) {

            PrintService pservice = prnJob.getPrintService();

            try {
                // Open the file stream
                FileInputStream psStream = new FileInputStream(inFile);

                // AUTOSENSE leaves the print service to detect the data format from the stream
                // content.
                DocFlavor psInFormat = DocFlavor.INPUT_STREAM.AUTOSENSE;

                // Create an instance of Doc
                SimpleDoc myDoc = new SimpleDoc(psStream, psInFormat, null);

                DocPrintJob job = pservice.createPrintJob();
                // The attribute set given to the dialog now holds the user's selections, and they
                // apply to this job.
                job.print(myDoc, fls);

                // Close the stream
                psStream.close();
            } catch (Throwable e) {
                // Any failure, including an unreadable file or an unsupported format, is only
                // printed, and the method still returns normally.
                e.printStackTrace();
            }
        }
    }
}
