/*
 * Assembles the add-host wizard: it sets the title, then adds the check, download-and-install and
 * finish panes in that order. HostsPanel creates it, sets itself as the parent panel and shows it.
 */
package com.ixroren.mqc.client.ui.host.addwizard;

import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class AddHostWizard
	extends HostController {
	
	private AddHostCheckPane checkPane = new AddHostCheckPane();
    private AddHostDownloadPane downloadPane = new AddHostDownloadPane();
    private AddHostFinishPane finishPane = new AddHostFinishPane();
    
    public AddHostWizard() {
        this.setWizardTitle(MQCUILocale.getString("TITLE.ADD_HOST"));
        
        this.addPane(checkPane);    
        this.addPane(downloadPane);
        this.addPane(finishPane);
    }

}
