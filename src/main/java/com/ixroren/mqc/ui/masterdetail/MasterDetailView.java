/*
 * A Swing ResultListener that builds the master-detail layout. A single-selection item list with a
 * create toolbar beneath it sits on the west, and an empty detail holder fills the center. The
 * list's model, renderer and selection listener are all given this view. The model pulls items
 * through the presenter attached to this view. setItems only registers a change notifier on the
 * source, and the list data itself comes from ItemListModel.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.widget.ActionLabel;
import com.ixroren.mqc.ui.model2.ItemSource;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.listener.ResultListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class MasterDetailView extends BaseView implements ResultListener {

    private JPanel panel = new JPanel();
    JList list = new JList();
    private ActionLabel toolbar = null;
    JPanel detailHolder = new JPanel();

    public MasterDetailView() {
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout());
        list.setOpaque(false);
        // The model looks up items through getPresenter, so the list stays empty until a
        // MasterDetailPresenter has attached itself and set items.
        list.setModel(new ItemListModel(this));
        list.setCellRenderer(new ItemCellRenderer(this));
        // The preferred size of 120 by 100 pixels sets the width of the west column in the
        // BorderLayout.
        list.setPreferredSize(new Dimension(120, 100));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        toolbar = new ActionLabel();
        toolbar.setAction(new CreateAction(this));
        JPanel listHolder = new JPanel();
        listHolder.setOpaque(false);
        listHolder.setLayout(new BorderLayout());
        listHolder.setBorder(BorderFactory.createLineBorder(Theme.getBlueDeep(), 1));
        listHolder.add(list, BorderLayout.CENTER);
        JPanel toolbarHolder = new JPanel();
        toolbarHolder.setOpaque(false);
        // Puts a 5-pixel empty margin on every side of the toolbar.
        toolbarHolder.setBorder(new EmptyBorder(5, 5, 5, 5));
        toolbarHolder.setLayout(new BorderLayout());
        toolbarHolder.add(toolbar, BorderLayout.SOUTH);
        listHolder.add(toolbarHolder, BorderLayout.SOUTH);
        panel.add(listHolder, BorderLayout.WEST);

        detailHolder.setOpaque(false);
        detailHolder.setLayout(new BorderLayout());
        panel.add(detailHolder, BorderLayout.CENTER);
    }

    @Override
    public final void setItems(final ItemSource data) {
        // Each call adds a new ChangeNotifier to data, and a null data throws a
        // NullPointerException.
        data.addListener(new ChangeNotifier(this));
    }

    @Override
    public final Object getComponent() {
        return panel;
    }

}
