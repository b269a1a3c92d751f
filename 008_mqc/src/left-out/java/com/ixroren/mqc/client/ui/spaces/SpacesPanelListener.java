/*
 * Reacts to actions in the spaces table. Editing a row opens an update wizard for that row's space
 * and host. Deleting a row shows a removal confirmation that carries a delete task. Creating
 * starts a create wizard, but only when the session has at least one host. Every handler first
 * calls the panel's notifyHostRefresh and stops if it returns true, and the panel is the
 * controller for both wizards.
 */
package com.ixroren.mqc.client.ui.spaces;

import com.ixroren.mqc.client.ui.space.wizard.CreateSpaceWizard;
import com.ixroren.mqc.client.ui.space.wizard.UpdateSpaceWizard;
import com.ixroren.mqc.client.ui.spaces.tasks.DeleteSpaceTask;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.table.Row;
import com.ixroren.mqc.ui.table.TableListener;

final class SpacesPanelListener implements TableListener
{
    /**
     * Keeps the panel that every handler queries and reports back to.
     */
    SpacesPanelListener(SpacesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onRowEdit(Row row)
    {
        if (panel.notifyHostRefresh())
        {
            return;
        }
        
        // A row without a value does nothing, and a value that is not a SpaceEntry would fail this
        // cast with a ClassCastException.
        SpaceEntry entry = (SpaceEntry) row.getValue();
        
        if (entry != null)
        {
            UpdateSpaceWizard wizard = new UpdateSpaceWizard();
            
            wizard.setSpaceInfo(entry.getSpace());
            
            wizard.setHost(entry.getHost());
            
            wizard.setController(panel);
            
            wizard.start();
        }
    }

    @Override
    public void onRowDelete(Row row)
    {
        if (panel.notifyHostRefresh())
        {
            return;
        }
        
        SpaceEntry entry = (SpaceEntry) row.getValue();
        
        if (entry != null)
        {
            DeleteSpaceTask task = new DeleteSpaceTask();
            
            task.setHost(entry.getHost());
            
            task.setSpace(entry.getSpace());
            
            // The task is not run here; it is wrapped with this listener in a RemoveSpaceAction
            // and handed to showDetails along with the confirmation text.
            RemoveSpaceAction action = new RemoveSpaceAction(this, task);
            
            panel.setTitle(MQCUILocale.getString("TITLE.SPACE.REMOVE"));
            
            panel.showDetails(MQCUILocale.getString("TITLE.SPACE.REMOVE"),
                    MQCUILocale.getString("TEXT.SPACE.REMOVE"), action);
        }
    }

    @Override
    public void onCreate()
    {
        if (panel.notifyHostRefresh())
        {
            return;
        }
        
        MQCSession session = (MQCSession) panel.getHost().getSession();
        
        // With zero hosts this is false, so a warning is shown in place of the wizard.
        boolean available = session.getHostManager()
                .getHostList()
                .size() > 0;

        if (! available)
        {
            panel.showWarning(MQCUILocale.getString("TITLE.SPACE.CREATE"),
                    MQCUILocale.getString("MSG.ERROR.SPACE.NO_HOST_AVAILABLE"));
            
            return;
        }
        
        CreateSpaceWizard wizard = new CreateSpaceWizard();
        
        wizard.setController(panel);
        
        wizard.start();
    }
    
    /**
     * Set once in the constructor and shared by all three handlers.
     */
    final SpacesPanel panel;
}
