package com.ixroren.mqc.client.apps.dialog;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

final class AppList extends JList
{
    private AppListPanel owner;

    AppList(AppListPanel owner, ListModel m)
    {
        super(m);
    }

    // disables the list's own type-ahead selection
    @Override
    public final int getNextMatch(String item, int mode, Position.Bias bias)
    {
        int result = -1;

        return result;
    }
}
