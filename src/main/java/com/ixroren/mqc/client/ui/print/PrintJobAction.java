/*
 * Prints one stored file under a job name on a background thread. The user picks a printer in the
 * platform's native print dialog, and the file's bytes are then sent to the chosen print service.
 * After printing, the thread hides the attached alert popup if one has been set.
 */
package com.ixroren.mqc.client.ui.print;

import com.jidesoft.alert.Alert;
import com.ixroren.mqc.ui.api.MQCUIAction;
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

import javax.print.attribute.standard.DialogOwner;

public final class PrintJobAction extends MQCUIAction {

	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.ui.print.MQCPrintJobAction");

	private String jobName = null;
	private File file = null;

	private Alert alert = null;

	private PrintJobAction(final String name, final File file) {
		super();
		this.jobName = name;
		this.file = file;
		setTitle("Click here to select the local printer...");
	}

	private void setAlert(final Alert alert) {
		this.alert = alert;
	}

	public final Alert getAlert() {
		return alert;
	}

	public final String getJobName() {
		return jobName;
	}

	public final File getFile() {
		return file;
	}

	@Override
	public final void onAction() {
	}

	private void startPrint() {
		// Printing runs on its own thread because the native dialog blocks until the user answers;
		// the alert is hidden after printFile returns, including when the dialog is cancelled.
		Thread thread = new Thread() {
			public final void run() {
				printFile(getJobName(), getFile());
				Alert alert = getAlert();
				if(alert != null) {
					alert.hidePopup();
				}
			}
		};
		thread.start();
		MQCSystemUtil.waitFixed(1000);
	}

    private static void printFile(final String jobName, final File file) {
		logger.info("Start Print Job [Name='" + jobName + "', Path='" + file.getAbsolutePath() + "']");
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setJobName(jobName);
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        // The name goes both to PrinterJob and into the attribute set, because the actual print
        // uses a separate DocPrintJob that only receives these attributes.
        attributes.add(new JobName(jobName, Locale.getDefault()));
        attributes.add(DialogTypeSelection.NATIVE);	//Use the native print dialog
        attributes.add(new DialogOwner(new Frame()));
        // printDialog returns false when the user cancels, and then nothing is printed.
        boolean ok = printerJob.printDialog(attributes);
        if(ok) {
            PrintService service = printerJob.getPrintService();
            try {
				FileInputStream fis = new FileInputStream(file);
				// AUTOSENSE lets the service detect the format from the stream's bytes; null means
				// no document-level attributes.
				SimpleDoc doc = new SimpleDoc(fis, DocFlavor.INPUT_STREAM.AUTOSENSE, null);
				//Create a print job from the service
				DocPrintJob job = service.createPrintJob();
				//Print!
				job.print(doc, attributes);
				//Clean up
				fis.close();
			} catch (Throwable e) {
				// Failures are only written to standard error; the caller is not told.
				e.printStackTrace();
			}
        }
    }

}
