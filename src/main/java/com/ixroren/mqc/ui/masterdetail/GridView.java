/*
 * A Swing SelectionListener that lays out items as two-column rows. The rows sit in a
 * GridBagLayout panel, which is wrapped in a BorderLayout outer panel. Each added item contributes
 * a title label and a detail label, and clear removes all of them from the grid.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.model2.Item;
import com.ixroren.mqc.ui.listener.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GridView extends BaseView implements SelectionListener {

    private JPanel panel = new JPanel();
    private JPanel grid = new JPanel();

    public GridView() {
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout());
        grid.setOpaque(false);
        grid.setLayout(new GridBagLayout());
        panel.add(grid, BorderLayout.CENTER);
        grid.setOpaque(true);
        grid.setBackground(Color.RED);
    }

    @Override
    public final Object getComponent() {
        return panel;
    }

    @Override
    public final void clear() {
        grid.removeAll();
    }

    @Override
    public final void addRow(final Item row) {
        // The grid's layout is set to a GridBagLayout in the constructor, so this cast holds
        // unless something replaces that layout.
        GridBagLayout layout = (GridBagLayout) grid.getLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        // RELATIVE makes the title label the next-to-last cell of its row. The detail label, with
        // REMAINDER, then ends the row, so the next addRow starts a new line.
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        constraints.weightx = 0.0D;
        JLabel parentLabel = new JLabel();
        parentLabel.setOpaque(false);
        parentLabel.setText(row.getTitle());
        parentLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        constraints.weightx = 0.0D;
        layout.setConstraints(parentLabel, constraints);
        grid.add(parentLabel);
        JLabel detailLabel = new JLabel();
        detailLabel.setOpaque(false);
        detailLabel.setText(row.getDetail());
        // Only the detail column takes extra horizontal width, and the title column stays at its
        // preferred width. Reusing the constraints object works because setConstraints stores a
        // copy.
        constraints.weightx = 1.0D;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(detailLabel, constraints);
        grid.add(detailLabel);
    }

}
