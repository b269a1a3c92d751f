/*
 * A vertical status area with a title line, a message line and a stack of action cards below them.
 * The title and message keep fixed heights, while the actions panel takes any extra space.
 * addAction builds one ActionCard per action, and clear empties the title, the message and every
 * card.
 */
package com.ixroren.mqc.panels;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCAction;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class StatusPanel extends JPanel {
    private JLabel titleLabel = new JLabel();
    private JLabel messageLabel = new JLabel();
    private JPanel actionsPanel = new JPanel();

    public StatusPanel() {
        setOpaque(false);
	    JideBoxLayout boxLayout = new JideBoxLayout(this, BoxLayout.Y_AXIS, 0);
	    setLayout( boxLayout);
		add( titleLabel, JideBoxLayout.FIX);
		add( messageLabel, JideBoxLayout.FIX);

		actionsPanel.setOpaque( false);
		boxLayout = new JideBoxLayout( actionsPanel, BoxLayout.Y_AXIS, 0);
	    actionsPanel.setLayout( boxLayout);
	    add( actionsPanel, JideBoxLayout.VARY);
	}


    /**
     * Both arguments are ignored; the title's icon and text are always reset to null.
     */
    private void clearTitle(Icon icon, String title) {
        titleLabel.setIcon(null);
        titleLabel.setText(null);
    }

    public final void setMessage(Icon icon, String msg) {
        messageLabel.setIcon(null);
        messageLabel.setText(msg);
    }

    public final void addAction(MQCAction action) {
        ActionCard   card = new ActionCard();
        // setAction also installs the card's click and hover handlers and the action button.
        card.setAction(action);

        // Replaces any icon that setAction took from the action itself, so every card here shows
        // the same status icon.
        card.setIcon( MQCIconUtil.getIcon("status-action", 32));
        card.setTitle(action.getTitle());
        card.setDescription(action.getDescription());
        actionsPanel.add(card, JideBoxLayout.FIX);
    }

    public final void clear() {
        clearTitle(null, null);
        setMessage(null, null);
        actionsPanel.removeAll();
    }


}
