/*
 * Callback for each ready job file; the file is deleted after return.
 */
package com.ixroren.mqc.service.print;

import java.io.File;

public interface PrintJobListener {

	public void onNewPrintJob(String type, String username, File file);

}
