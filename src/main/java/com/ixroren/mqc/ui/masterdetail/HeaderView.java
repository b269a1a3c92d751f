/*
 * A Swing ProgressListener that stacks one label per row, top to bottom, in a JideBoxLayout panel
 * with no gap between rows. Each row has text and an optional 24-pixel icon, and the type code
 * sets its alignment.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.listener.ProgressListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HeaderView extends BaseView implements ProgressListener {

    private JPanel panel = new JPanel();

    public HeaderView() {
        panel.setOpaque(false);
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
    }

    @Override
    public final Object getComponent() {
        return panel;
    }

    @Override
    public final void clear() {
        panel.removeAll();
    }

    @Override
    public final void addRow (final String icon, final String text, final int type) {
        JLabel label = new JLabel();
        label.setOpaque(false);
        // A null icon name leaves the label text-only, without looking up an icon.
        if (icon != null) {
            label.setIcon(MQCIconUtil.getIcon(icon, 24));
        }
        label.setText(text);
        // Type 1 centers the text and 2 right-aligns it. Any other value, including 0, stays left.
        int alignment = SwingConstants.LEFT;
        if (type == 1) {
            alignment = SwingConstants.CENTER;
        } else if (type == 2) {
            alignment = SwingConstants.RIGHT;
        }
        label.setHorizontalAlignment(alignment);
        // FIX keeps each row at its preferred height instead of stretching it to fill the panel.
        panel.add(label, JideBoxLayout.FIX);
    }

}
