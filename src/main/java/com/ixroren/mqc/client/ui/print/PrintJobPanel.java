/*
 * Shows one incoming print job in a Swing panel, first as a progress line while the file arrives
 * and then as a printer chooser with Print, Printer Settings and Cancel buttons. The expected
 * order is initialize, then any number of updateProgress calls, then showReady with the received
 * file, after which doPrint can run. doPrint tries PDFBox, then the Java print service, and on
 * Windows an external console tool, stopping at the first route that reports success. The
 * printRequest attribute set is shared by the settings dialog and every print route, so choices
 * made in the dialog carry into the actual print.
 */
package com.ixroren.mqc.client.ui.print;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideComboBox;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.client.ui.printer.PrinterCellRenderer;
import com.ixroren.mqc.client.ui.printer.PrinterItem;
import com.ixroren.mqc.client.ui.printer.PrinterModels;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCButtonUI;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.FilenameUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

import javax.print.attribute.standard.DialogOwner;

/**
 * A panel that owns its buttons, labels and printer model; the hosting container only calls
 * initialize, updateProgress and showReady.
 */
public final class PrintJobPanel extends JPanel {
    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.ui.print.PrintJobPanel");

    private JLabel titleLabel = new JLabel();
    private JLabel messageLabel = new JLabel();
    private JLabel jobNameLabel = new JLabel();
    /**
     * Disabled from initialize until showReady, so printing cannot start before a file exists.
     */
    private JButton printButton = new JButton("Print");
    private JButton cancelButton = new JButton("Cancel");
    private JButton settingsButton = new JButton("Printer Settings...");
    private JideComboBox printerComboBox = new JideComboBox();
    /**
     * Holds the printers shown in printerComboBox; the selected PrinterItem decides which
     * PrintService every print route uses.
     */
    private DefaultComboBoxModel<PrinterItem> printerModel = new DefaultComboBoxModel<>();
    /**
     * Built up by initialize and possibly changed by the native print dialog, then passed
     * unchanged to both PrinterJob.print and DocPrintJob.print.
     */
    private PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
    private String jobName = null;
    /**
     * Null until showReady runs; doPrint and the external commands dereference it, so they must
     * not run earlier.
     */
    private File file = null;
    /**
     * Passed as the DialogOwner attribute so the native print dialog is parented to this frame.
     */
    private Frame owner = null;

    /**
     * readyPanel and progressPanel share the vertical layout; initialize and showReady toggle
     * their visibility so only one of them shows at a time.
     */
    private JPanel readyPanel = new JPanel();
    private JPanel progressPanel = new JPanel();
    private JLabel statusLabel = new JLabel();


    public PrintJobPanel(final Frame owner) {
        this.owner = owner;

        // Only the Print button gets the highlighted primary style; the other two use the default
        // MQCButtonUI.
        styleButton(printButton, true);
        styleButton(cancelButton, false);
        styleButton(settingsButton, false);
        styleLabel(jobNameLabel, true);
        styleComboBox(printerComboBox);

        printerComboBox.setModel(printerModel);
        printerComboBox.setRenderer(new PrinterCellRenderer());

        setBackground(MQCUIUtil.getBaseColor());

        // Both Cancel and the small close icon in the top bar use this listener, so either one
        // hides the panel and deregisters the job.
        final ActionListener closeListener = new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                close();
            }
        };
        final ActionListener settingsListener = new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                showPrintDialog();
            }
        };
        final ActionListener printListener = new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                doPrint();
            }
        };
        final ActionListener printXpsListener = new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                printXps();
            }
        };

        // Listeners are attached before the layout is built; the buttons stay disabled until
        // showReady enables them.
        cancelButton.addActionListener(closeListener);
        settingsButton.addActionListener(settingsListener);
        printButton.addActionListener(printListener);

        // init this panel
        this.setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 10));
        this.setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));

        {
            final JPanel topPanel = new JPanel(new GridLayout(1, 1, 0, 0));
            final JideButton closeButton = new JideButton(MQCIconUtil.getIcon("close", 8));
            closeButton.addActionListener(closeListener);
            topPanel.add(closeButton);
            topPanel.setOpaque(false);

            // JideSwingUtilities.createTopPanel wraps the close button so it sits at the top of
            // the EAST slot, with the title on the WEST side.
            final JPanel anotherTopPanel = JideSwingUtilities.createTopPanel(topPanel);

            final JPanel topPanelWrapper = new JPanel(new BorderLayout());
            topPanelWrapper.setOpaque(false);
            topPanelWrapper.add(anotherTopPanel, BorderLayout.EAST);
            {
                titleLabel.setForeground(MQCUIUtil.getBackgroundColor());
                topPanelWrapper.add(titleLabel, BorderLayout.WEST);
            }
            this.add(topPanelWrapper, JideBoxLayout.FIX);
        }

        {
            final JPanel messagePanel = new JPanel();
            messagePanel.setOpaque(false);
            messagePanel.setLayout(new BorderLayout());
            {
                final JPanel textPanel = new JPanel();
                textPanel.setOpaque(false);
                textPanel.setLayout(new JideBoxLayout(textPanel, JideBoxLayout.Y_AXIS, 6));
                {
                    titleLabel.setFont(MQCUIUtil.getSubtitleFont());
                    messageLabel.setForeground(MQCUIUtil.getBackgroundColor());
                    messageLabel.setFont(MQCUIUtil.getDefaultFont());
                    textPanel.add(messageLabel, JideBoxLayout.FIX);
                    textPanel.add(jobNameLabel, JideBoxLayout.FIX);
                }
                messagePanel.add(textPanel, BorderLayout.CENTER);

                final ImageIcon icon = MQCIconUtil.getIcon("print", 32);
                final JPanel iconPanel = new JPanel(new BorderLayout());
                iconPanel.setBorder(new EmptyBorder(6, 6, 6, 6));
                iconPanel.add(new JLabel(icon));
                iconPanel.setOpaque(false);
                messagePanel.add(iconPanel, BorderLayout.WEST);
            }

            titleLabel.setText("MyQuickCloud Print");
            messageLabel.setText("A new document is ready for printing, click 'Print' to start printing");

            progressPanel.setOpaque(false);
            progressPanel.setLayout(new BorderLayout());
            styleLabel(statusLabel, false);
            statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
            statusLabel.setVerticalAlignment(SwingConstants.CENTER);
            progressPanel.add(statusLabel, BorderLayout.CENTER);

            readyPanel.setOpaque(false);
            readyPanel.setLayout(new BorderLayout());
            {
                final JPanel printerPanel = new JPanel();
                printerPanel.setOpaque(false);
                printerPanel.setLayout(new BorderLayout(6, 6));
                {
                    final JLabel printerLabel = new JLabel("Printer");
                    styleLabel(printerLabel, true);
                    printerPanel.add(printerLabel, BorderLayout.WEST);
                    printerPanel.add(printerComboBox, BorderLayout.CENTER);
                }

                readyPanel.add(printerPanel, BorderLayout.CENTER);
            }

            final JSeparator separator = new JSeparator();
            {
                // Buttons are added with their role names (ALTERNATIVE, AFFIRMATIVE, CANCEL), and
                // ButtonPanel places them according to the order strings instead of insertion
                // order.
                final ButtonPanel buttonPanel = new ButtonPanel(SwingConstants.RIGHT, 0);
                buttonPanel.setOpaque(false);
                buttonPanel.setButtonOrder("COA");
                buttonPanel.setOppositeButtonOrder("C");
                buttonPanel.addButton(settingsButton, "ALTERNATIVE");
                buttonPanel.addButton(printButton, "AFFIRMATIVE");
                buttonPanel.addButton(cancelButton, "CANCEL");

                this.add(messagePanel, JideBoxLayout.FIX);
                // Both state panels are added here; their initial visibility is set later by
                // initialize and showReady.
                this.add(progressPanel, JideBoxLayout.VARY);
                this.add(readyPanel, JideBoxLayout.VARY);
                this.add(separator, JideBoxLayout.FIX);
                this.add(buttonPanel, JideBoxLayout.FIX);
            }
        }

        // A fixed preferred size of 400x180 keeps the panel compact whichever state panel is
        // showing.
        final Dimension preferredSize = new Dimension(400, 180);
        this.setPreferredSize(preferredSize);

        // init this panel ends

        PrinterModels.populatePrinters(printerModel);
    }

    public final String getJobName() {
        return jobName;
    }

    /**
     * Sets the button's look through a custom ButtonUI instead of separate property setters.
     */
    private static void styleButton(final JButton button, final boolean primary) {
        if (primary) {
            button.setUI(new MQCButtonUI(MQCUIUtil.getBaseLightColor(), MQCUIUtil.getBaseColor(), MQCUIUtil.getGreenColor(), MQCUIUtil.getButtonFont(), Color.white));
        } else {
            button.setUI(new MQCButtonUI());
        }
    }

    private static void styleLabel(final JLabel label, final boolean bold) {
        label.setForeground(MQCUIUtil.getBackgroundColor());
        label.setFont(MQCUIUtil.getDefaultFont(bold));
    }

    private static void styleComboBox(final JideComboBox comboBox) {
        comboBox.setFont(MQCUIUtil.getDefaultFont());
        comboBox.setBackground(MQCUIUtil.getBaseLightestColor());
    }

    /**
     * Computes currentRead/totalRead as a double and formats it with the default locale's percent
     * format, e.g. 500 of 2000 gives 0.25, shown as "25%". Because the division is floating point,
     * a zero totalRead does not throw; it yields NaN or infinity, which the formatter prints as
     * text.
     */
    public final void updateProgress(final int totalRead, final int currentRead) {
        logger.info("updateStatus(" + totalRead + ", " + currentRead + ")...");
        final String progress = DecimalFormat.getPercentInstance().format((((double) currentRead) / ((double) totalRead)));
        final String status = "Receiving print Job (" + progress + ")";
        statusLabel.setText(status);
        logger.info("updateStatus(" + totalRead + ", " + currentRead + ") OK");
    }

    /**
     * Switches the panel to the ready state: it stores the file that doPrint will use, enables all
     * three buttons and swaps progressPanel out for readyPanel.
     */
    public final void showReady(final File file) {
        logger.info("updateStatusReady(" + file + ")...");
        this.file = file;
        cancelButton.setEnabled(true);
        settingsButton.setEnabled(true);
        printButton.setEnabled(true);
        readyPanel.setVisible(true);
        progressPanel.setVisible(false);
        logger.info("updateStatusReady(" + file + ") OK");
    }

    /**
     * Puts the panel into the receiving state and seeds printAttributes. Adding an attribute whose
     * category is already present replaces the old value, so calling this again replaces the job
     * name, dialog type and owner instead of duplicating them.
     */
    public final void initialize(final String jobName, final int totalRead) {
        logger.info("initialize(" + jobName + ", " + totalRead + ")...");
        this.jobName = jobName;
        printAttributes.add(new JobName(jobName, Locale.getDefault()));
        // Requests the platform's native dialog when showPrintDialog opens the print dialog.
        printAttributes.add(DialogTypeSelection.NATIVE);
        printAttributes.add(new DialogOwner(owner));

        // String concatenation shows a null job name as the text "null" instead of throwing.
        jobNameLabel.setText("" + jobName);
        cancelButton.setEnabled(false);
        settingsButton.setEnabled(false);
        printButton.setEnabled(false);
        readyPanel.setVisible(false);
        progressPanel.setVisible(true);
        // Resets the status text to 0% of the new total.
        updateProgress(totalRead, 0);
        logger.info("initialize(" + jobName + ", " + totalRead + ") OK");
    }

    /**
     * Hides the panel first, then removes it from PrintManager; both the Cancel path and a
     * successful print end here.
     */
    private void close() {
        setVisible(false);
        PrintManager.getInstance().removeJob(this);
    }

    private void refreshPrinters() {
        final DefaultComboBoxModel<PrinterItem> model = printerModel;
        model.removeAllElements();
        final PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        final PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
        if (services != null) {
            for (PrintService service : services) {
                final PrinterItem item = new PrinterItem();
                item.setService(service);
                final boolean defaultItem = (service == defaultService);
                item.setDefaultPrinter(defaultItem);
                if (item.isDefaultPrinter()) {
                    model.setSelectedItem(item);
                }
                model.addElement(item);
            }
        }
    }

    /**
     * Looks up the model entry whose service name matches case-insensitively and selects the first
     * match. If no entry matches, the current selection is left as it was.
     */
    private void selectPrinter(final PrintService service) {
        final DefaultComboBoxModel<PrinterItem> model = printerModel;
        final int size = model.getSize();
        for (int i = 0; i < size; ++i) {
            final PrinterItem item = model.getElementAt(i);
            if (MQCStringUtil.compareStringsNoCase(item.getService().getName(), service.getName())) {
                model.setSelectedItem(item);
                break;
            }
        }
    }

    /**
     * Uses the combo selection if it has a service, otherwise falls back to the system default
     * printer. The result can still be null when no printer is installed, and each caller handles
     * that differently.
     */
    private PrintService getSelectedService() {
        PrintService selectedService = null;
        final PrinterItem selectedItem = (PrinterItem)printerModel.getSelectedItem();
        if (selectedItem != null) {
            selectedService = selectedItem.getService();
        }
        if (selectedService == null) {
            selectedService = PrintServiceLookup.lookupDefaultPrintService();
        }
        return selectedService;
    }

    /**
     * Opens the print dialog for the currently chosen printer. On confirmation, the dialog's
     * printer is reflected back into the combo box. PrinterJob.printDialog also writes the user's
     * choices into printAttributes, so later print calls use them.
     */
    private void showPrintDialog() {
        final PrintService service = getSelectedService();

        final PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setJobName(jobName);
        if (service != null) {
            try {
                // A failure to preselect the printer is only logged; the dialog still opens with
                // whatever printer the job defaults to.
                printerJob.setPrintService(service);
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            final boolean confirmed = printerJob.printDialog(printAttributes);
            if (confirmed) {
                final PrintService selectedService = printerJob.getPrintService();
                selectPrinter(selectedService);
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Tries the print routes in order of preference and stops at the first success: PDFBox
     * rendering, then the Java print service with an autosensed document, then (on Windows only)
     * the external console tool. If every route fails, the panel stays open with a retry message
     * so the user can pick another printer.
     */
    private void doPrint() {
        final String jobName = this.jobName;
        final File file = this.file;
        final PrintService service = getSelectedService();
        boolean ok = printPdfFile(file, jobName, service);
        if (!ok) {
            // For a non-PDF file printPdfFile has already delegated to printWithJava, so for those
            // files this is a second attempt with the same service.
            ok = printWithJava(file, jobName, service);
        }
        if (!ok && MQCSystemUtil.isWindows()) {
            final String printerName = (service != null) ? service.getName() : null;
            // A null printer name reaches the command array; Runtime.exec throws on a null
            // element, and runExternalCommand turns that into false.
            ok = printWithConsole(file, jobName, printerName);
        }
        if (!ok) {
            messageLabel.setText("Printing failed, choose another printer and click 'Print' to try again");
            return;
        }
        close();
    }

    /**
     * FilenameUtils returns an empty extension for names without a dot, so such files are treated
     * as non-PDF.
     */
    private static boolean isPdf(final File file) {
        final String ext = FilenameUtils.getExtension(file.getAbsolutePath());
        return ((ext != null) && (ext.equalsIgnoreCase("pdf")));
    }

    /**
     * For PDF files, renders the pages through PDFBox's PDFPageable on a java.awt PrinterJob using
     * the shared attributes. For any other file it delegates to printWithJava. A load failure or
     * PrinterException is only logged and returns false, which lets doPrint go on to the next
     * route.
     */
    private boolean printPdfFile(final File file, final String jobName, final PrintService service) {
        boolean printed = false;
        final String printerName = (service != null) ? service.getName() : null;
        logger.info("printJob [Printer='" + printerName + "', Name='" + jobName + "', Path='" + file.getAbsolutePath() + "']...");

        final boolean pdf = isPdf(file);
        if (pdf) {
            final PrintRequestAttributeSet attributes = printAttributes;
            final PrinterJob printerJob = PrinterJob.getPrinterJob();
            PDDocument document = null;
            try {
                document = PDDocument.load(file);
            } catch (final IOException e) {
                logger.info("PrintJob '" + file + "' Failed: " + e.getMessage());
            }
            if (document != null) {
                printerJob.setPageable(new PDFPageable(document));
                printerJob.setJobName(jobName);
                try {
                    printerJob.setPrintService(service);
                    printerJob.print(attributes);
                    printed = true;
                    logger.info("PrintJob '" + file + "' Sent");
                } catch (final PrinterException e) {
                    logger.info("PrintJob '" + file + "' Failed: " + e.getMessage());
                }
                // The document is closed whether or not printing succeeded; a failure while
                // closing is ignored and does not change the result.
                try {
                    document.close();
                } catch (final IOException e) {
                }
            }
        } else {
            printed = printWithJava(file, jobName, service);
        }
        return printed;
    }

    /**
     * Sends the file to the printer as a URL with DocFlavor.URL.AUTOSENSE, leaving format
     * detection to the print service. Returns false without trying when no service is available,
     * and any Throwable from job creation or printing counts as failure.
     */
    private boolean printWithJava(final File file, final String jobName, final PrintService service) {
        boolean printed = false;
        if (service != null) {
            final PrintRequestAttributeSet attributes = printAttributes;
            logger.info("PrintJobUsingJava [Printer='" + service.getName() + "', Name='" + jobName + "', Path='" + file.getAbsolutePath() + "']...");
            final DocPrintJob job = service.createPrintJob();
            try {
                final URL url = file.toURI().toURL();
                final DocFlavor flavor = DocFlavor.URL.AUTOSENSE;
                job.print(new SimpleDoc(url, flavor, null), attributes);
                logger.info("PrintJobUsingJava [Printer='" + service.getName() + "', Name='" + jobName + ", URL='" + file + "'] OK");
                printed = true;
            } catch (final Throwable t) {
                logger.info("PrintJobUsingJava [Printer='" + service.getName() + "', Name='" + jobName + "] Failed: " + t.getMessage());
            }
        } else {
            logger.info("PrintJobUsingJava Failed: No Printer");
        }
        return printed;
    }

    /**
     * Runs a bundled executable found relative to the current working directory, passing the file
     * path, job name and printer name as separate arguments. The path comes from the field
     * this.file, which equals the file parameter when called from doPrint.
     */
    private boolean printWithConsole(final File file, final String jobName, final String printerName) {
        logger.info("PrintJobUsingWindowsConsole [Printer='" + printerName + "', Name='" + jobName + "', Path='" + file.getAbsolutePath() + "']...");
        final String[] command = {new File(".").getAbsolutePath() + "/services/print/tools/MQCPrintConsole.exe", this.file.getAbsolutePath(), jobName, printerName };
        return runExternalCommand(command);
    }

    private void printXps() {
        final String[] command = {"xpsrchvw", this.file.getAbsolutePath(), "/p"};
        runExternalCommand(command);
    }

    /**
     * Runs the command and blocks until the process exits; when called from a button listener,
     * this blocks the event dispatch thread. Only exit code 0 counts as success, and any exception
     * from starting or waiting, including a null argument, returns false.
     */
    private static boolean runExternalCommand(String[] command) {
        // This initial value is always overwritten, either by the exit-code check or in the catch
        // block.
        boolean ok = true;
        try {
            final Runtime runtime = Runtime.getRuntime();
            final Process process = runtime.exec(command);
            process.waitFor();
            final int exitCode = process.exitValue();
            ok = (exitCode == 0);
            logger.warning("RunExternalCommand OK (Code=" + exitCode + ")");
        } catch (Throwable t) {
            ok = false;
            logger.warning("RunExternalCommand Failed: " + t.getMessage());
        }
        return ok;
    }
}
