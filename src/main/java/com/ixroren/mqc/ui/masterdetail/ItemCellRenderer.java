/*
 * List cell renderer that ignores the cell value and index and returns the list presenter's one
 * view component, restyled on each call by selection state.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.panel.Theme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

final class ItemCellRenderer implements ListCellRenderer {

    private MasterDetailView view;

    ItemCellRenderer(final MasterDetailView view) {
        this.view = view;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        MasterDetailPresenter presenter = (MasterDetailPresenter) view.getPresenter();
        Presenter listPresenter = presenter.getListPresenter();
        // Every row gets the same component, so each styling property is set again on each call; a
        // row would otherwise keep the colors from the previously rendered row.
        JComponent component = (JComponent) listPresenter.getView();
        component.setBackground(selected ? Theme.getGreenPale() : Theme.getWhiteBlue());
        component.setForeground(Color.white);
        component.setOpaque(true);
        // The fixed preferred size of 80 by 45 pixels is what the list uses to size each row.
        component.setPreferredSize(new Dimension(80, 45));
        // A one-pixel bottom line in the deep-blue theme color separates the rows, and the empty
        // border adds 5 pixels of padding inside that line.
        Border lineBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, Theme.getBlueDeep());
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        component.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
        return component;
    }
}
