/*
 * Reacts when the app filter panel resets. If any apps are visible, it hands them all to the app
 * manager; otherwise it sets the panel's empty-state text.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.panel.ResetListener;

import java.util.ArrayList;

import javax.swing.ListModel;

final class PublishSearchListener implements ResetListener {
	
	private PublishAppSearchStep step = null;
	
	PublishSearchListener(PublishAppSearchStep step) {
		
		this.step = step;
	}
	
	@Override
	public final void onReset() {
		
		int visibleSize = step.appListPanel.visibleSize();
		
		// Visible size counts the filtered view, so a filter that hides every app takes the else
		// branch.
		if (visibleSize > 0) {
			
			ArrayList<MQCAppInfo> list = new ArrayList<MQCAppInfo>();
			
			ListModel model =
				step.appListPanel.getDisplayModel();
			
			int size = model.getSize();
			if (size > 0) {
				
				for (int i = 0; i < size; i++) {
					
					MQCAppInfo app =
						(MQCAppInfo) model.getElementAt(i);
					
					list.add(app);
				}
				
				MQCSession session = step.getSession();
				// Sends every displayed app in one call, in display order.
				session.getAppManager().updateAppList(list);
			}
			
		} else {
			
			int rawSize = step.appListPanel.rawSize();
			
			boolean filter = step.appListPanel.hasFilter();
			
			// A filter text takes precedence, for example "No applications matching 'abc'" even
			// when apps exist.
			if (filter) {
				step.appListPanel.setEmptyText(
					
					"<html>"
					+"<center>"
					+"No applications matching "
					+"'"+step.appListPanel.getFilterText()+"'"
					+"</center>"
					+"</html>");
				
			} else if (rawSize > 0) {
				// With no filter and 12 apps the text reads "you have 12 applications"; with no
				// apps at all the empty text is not changed.
				step.appListPanel.setEmptyText(
					
					"<html>"
					+"<center>"
					+"Congratulations, you have "+rawSize+" applications available."
					+"<br/>"
					+"Search for the application you want to publish."
					+"</center>"
					+"</html>");
			}
			
		}
	}
}
