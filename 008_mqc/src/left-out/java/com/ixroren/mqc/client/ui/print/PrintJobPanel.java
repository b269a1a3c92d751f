/*
 * Shows a notice that a document is waiting to print, lets the user pick a printer, then prints
 * the document. showDocument must run first: it stores the name and file and adds job attributes
 * that the printer dialog and the Java print path both use. The listener classes route button
 * clicks to hidePanel, showPrintDialog and printDocument. A printer picked in the dialog is kept
 * in printService, and otherwise the system default is used. On Windows, printDocument first runs
 * an external console program and falls back to the Java print service only when that fails.
 */
package com.ixroren.mqc.client.ui.print;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialEtchedBorder;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Locale;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.JobName;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import sun.print.DialogOwner;

public final class PrintJobPanel extends JPanel {

	static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.ui.print.PrintJobPanel");

	private JLabel titleLabel = new JLabel();

	private JLabel messageLabel = new JLabel();

	private JLabel fileLabel = new JLabel();

	private JideButton printButton = new JideButton("Print");

	private JideButton launchButton = new JideButton("Launch");

	private JideButton cancelButton = new JideButton("Cancel");

	private JideButton chooseButton = new JideButton("");

	/**
	 * Null until the user confirms the printer dialog. Until then findPrintService falls back to
	 * the system default.
	 */
	PrintService printService = null;

	/**
	 * Shared by showPrintDialog and printWithJava, so choices made in the dialog carry into the
	 * Java print job.
	 */
	PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();

	/**
	 * Set by showDocument and needed by printDocument, which dereferences the file on both print
	 * paths.
	 */
	String documentName = null;

	File documentFile = null;

	/**
	 * Gives a button the hyperlink look with the theme's colour and label font.
	 */
	private static void styleButton(JideButton button, boolean bold) {
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setForeground(Theme.getWhiteBlue());
		button.setFont(Theme.getLabelFont(bold));
		button.setOpaque(false);
	}

	private static void styleLabel(JLabel label, boolean bold) {
		label.setForeground(Theme.getWhiteBlue());
		label.setFont(Theme.getLabelFont(true));
	}

	public PrintJobPanel() {
		styleButton(printButton, true);
		styleButton(cancelButton, false);
		styleButton(chooseButton, false);
		styleLabel(fileLabel, true);
		setBackground(Theme.getBlueDeep());

		CloseListener closeListener = new CloseListener(this);
		PrintListener printListener = new PrintListener(this);
		LaunchListener launchListener = new LaunchListener(this);
		XpsViewerListener xpsViewerListener = new XpsViewerListener(this);

		// The wiring does not follow the names: the button showing the printer name opens the
		// dialog, Print prints through LaunchListener, and Cancel shares the close handler.
		cancelButton.addActionListener(closeListener);
		chooseButton.addActionListener(printListener);
		printButton.addActionListener(launchListener);
		launchButton.addActionListener(xpsViewerListener);

		setLayout(new BorderLayout(6, 6));
		setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));

		JPanel topPanel = new JPanel(new GridLayout(1, 1, 0, 0));
		JideButton closeButton = new JideButton(MQCIconUtil.getIcon("close", 8));
		closeButton.addActionListener(closeListener);

		topPanel.add(closeButton);
		topPanel.setOpaque(false);
		// Layout: close button on the trailing edge, 32-pixel print icon on the leading edge, text
		// in the centre, button bar at the bottom.
		add(JideSwingUtilities.createTopPanel(topPanel), BorderLayout.AFTER_LINE_ENDS);

		ImageIcon icon = MQCIconUtil.getIcon("print", 32);
		JPanel iconPanel = new JPanel(new BorderLayout(6, 6));
		iconPanel.add(new JLabel(icon));
		iconPanel.setOpaque(false);
		add(iconPanel, BorderLayout.BEFORE_LINE_BEGINS);

		JPanel buttonBar = new JPanel();
		buttonBar.setBorder(new PartialEtchedBorder(1, 1));
		buttonBar.setLayout(new BorderLayout());
		buttonBar.setOpaque(false);

		JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
		leftButtons.setOpaque(false);
		leftButtons.add(chooseButton);
		buttonBar.add(leftButtons, BorderLayout.WEST);

		JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
		rightButtons.setOpaque(false);
		rightButtons.add(printButton);

		// result unused: the launch button is not added
		MQCSystemUtil.isWindows();

		rightButtons.add(cancelButton);
		buttonBar.add(rightButtons, BorderLayout.EAST);

		JPanel textPanel = new JPanel();
		textPanel.setOpaque(false);
		textPanel.setLayout(new BorderLayout());

		titleLabel.setForeground(Theme.getWhiteBlue());
		titleLabel.setFont(Theme.getBoldLargeFont());
		messageLabel.setForeground(Theme.getWhiteBlue());
		messageLabel.setFont(Theme.getPlainFont());

		textPanel.add(titleLabel, BorderLayout.NORTH);
		textPanel.add(messageLabel, BorderLayout.CENTER);
		textPanel.add(fileLabel, BorderLayout.SOUTH);

		titleLabel.setText("AcmeDesk Print");
		messageLabel.setText("A new document is ready for printing, click 'Print' to start printing");

		add(textPanel, BorderLayout.CENTER);
		add(buttonBar, BorderLayout.SOUTH);

		// Fills the choose button with the default printer's name before any document is shown.
		updatePrinterName();
	}

	/**
	 * An attribute set keeps one value per category, so calling this again replaces the job name
	 * rather than adding a second one. The native dialog type and owner frame apply to the printer
	 * dialog.
	 */
	public final void showDocument(String name, File file) {

		this.documentName = name;
		this.documentFile = file;

		printAttributes.add(new JobName(name, Locale.getDefault()));
		printAttributes.add(DialogTypeSelection.NATIVE);
		printAttributes.add(new DialogOwner(new Frame()));

		fileLabel.setText("Document: '" + name + "'");
	}

	void hidePanel() {
		setVisible(false);
	}

	/**
	 * Example: a printer named Office shows "Office...". An empty label means nothing was chosen
	 * and the system reports no default printer.
	 */
	final void updatePrinterName() {
		String text = "";
		PrintService service = findPrintService();
		if (service != null) {
			text = service.getName() + "...";
		}

		chooseButton.setText(text);
	}

	/**
	 * Returns null when nothing was chosen and no default printer exists.
	 */
	final PrintService findPrintService() {
		PrintService service = printService;
		if (service == null) {
			service = PrintServiceLookup.lookupDefaultPrintService();
		}

		return service;
	}

	/**
	 * Preselects only a printer the user chose before. If the user confirms, the job's service
	 * becomes printService and the button text is refreshed. Cancelling changes nothing, and
	 * failures are printed rather than thrown.
	 */
	void showPrintDialog() {
		PrintService service = printService;
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(documentName);

		if (service != null) {
			try {
				job.setPrintService(service);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		try {
			if (job.printDialog(printAttributes)) {
				printService = job.getPrintService();
				updatePrinterName();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * The panel hides after either path, whether or not anything printed. Example: on Windows, a
	 * console exit code of 0 skips the Java path, while a nonzero code or a launch error falls
	 * through to printWithJava.
	 */
	void printDocument() {

		String name = documentName;
		File file = documentFile;
		PrintService service = findPrintService();

		boolean printed = false;
		if (MQCSystemUtil.isWindows()) {
			printed = printWithWindowsConsole(file, name, (service != null) ? service.getName() : null);
		}

		if (!printed) {
			printWithJava(file, name, service);
		}

		setVisible(false);
	}

	/**
	 * Sends the file by URL with an auto-sensed flavour and the shared attributes. Returns false
	 * without trying when there is no service, and logs rather than throws on a print error.
	 */
	private boolean printWithJava(File file, String name, PrintService service) {

		boolean success = false;
		if (service != null) {
			DocFlavor flavor = DocFlavor.URL.AUTOSENSE;
			PrintRequestAttributeSet attributes = printAttributes;

			LOGGER.info("PrintJobUsingJava [Printer='" + service.getName() + "', Name='" + name + "', Path='" + file.getAbsolutePath() + "']...");

			DocPrintJob job;

			job = service.createPrintJob();
			try {

				SimpleDoc document = new SimpleDoc(file.toURI().toURL(), flavor, null);
				job.print(document, attributes);

				LOGGER.info("PrintJobUsingJava [Printer='" + service.getName() + "', Name='" + name + ", URL='" + file + "'] OK");

				success = true;
			} catch (Throwable t) {
				final String errorMessage = t.getMessage();
				LOGGER.info("PrintJobUsingJava [Printer='" + service.getName() + "', Name='" + name + "] Failed: " + errorMessage);
			}
		} else {
			LOGGER.info("PrintJobUsingJava Failed: No Printer");
		}
		return success;
	}

	/**
	 * Runs the console program from services/print/tools under the working directory, passing the
	 * file path, job name and printer name. With no printer, the null argument makes exec throw,
	 * so runCommand returns false and printDocument moves on to Java printing.
	 */
	private boolean printWithWindowsConsole(File file, String name, String printer) {

		LOGGER.info("PrintJobUsingWindowsConsole [Printer='" + printer + "', Name='" + name + "', Path='" + file.getAbsolutePath() + "']...");

		File currentPath = new File(".");
		String currentRealPath = currentPath.getAbsolutePath();
		String consoleRealPath = currentRealPath + "/services/print/tools/MQCPrintConsole.exe";

		return runCommand(new String[] { consoleRealPath, documentFile.getAbsolutePath(), name, printer });
	}

	/**
	 * Runs the Windows XPS viewer on the document with the /p switch and ignores the result.
	 */
	void openInXpsViewer() {
		runCommand(new String[] { "xpsrchvw", documentFile.getAbsolutePath(), "/p" });
	}

	/**
	 * Blocks until the process exits and returns true only for exit code 0. Any exception,
	 * including interruption, gives false. The OK line is logged at warning level with the exit
	 * code, even when that code is nonzero.
	 */
	static boolean runCommand(final String[] cmdArray) {
		boolean success = true;
		try {
			Process p = Runtime.getRuntime().exec(cmdArray);
			success = p.waitFor() == 0;

			LOGGER.warning("RunExternalCommand OK (Code=" + p.exitValue() + ")");
		} catch (Throwable t) {
			success = false;
			final String errorMessage = t.getMessage();
			LOGGER.warning("RunExternalCommand Failed: " + errorMessage);
		}

		return success;
	}
}
