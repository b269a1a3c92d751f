/*
 * Builds the add-host wizard with a localized title and three steps, added as check, download and
 * finish, so they run in that order.
 */
package com.ixroren.mqc.client.ui.host.wizard;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.Wizard;

public final class AddHostWizard extends Wizard {
	private AddHostCheckPane checkPane = new AddHostCheckPane();
	private AddHostDownloadPane downloadPane = new AddHostDownloadPane();
	private AddHostFinishPane finishPane = new AddHostFinishPane();
	
	public AddHostWizard() {
		super();
		this.setTitle(MQCUILocale.getString("TITLE.ADD_HOST"));
		this.addStep(checkPane);
		this.addStep(downloadPane);
		this.addStep(finishPane);
	}
}
