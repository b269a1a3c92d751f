package com.ixroren.mqc.client.ui.host.wizard;

import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.wizard.Wizard;

public final class AddHostWizard extends Wizard {
	private AddHostCheckPane checkPane = new AddHostCheckPane();
	private AddHostDownloadPane downloadPane = new AddHostDownloadPane();
	private AddHostFinishPane finishPane = new AddHostFinishPane();
	
	public AddHostWizard() {
		super();
		this.setTitle(Messages.getString("TITLE.ADD_HOST"));
		this.addStep(checkPane);
		this.addStep(downloadPane);
		this.addStep(finishPane);
	}
}
