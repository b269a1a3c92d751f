/*
 * Builds the help panel that HelpContext shows in a glass pane. The context constructor stacks its
 * children vertically: a translated description, then three ActionCards for "apps", "users" and
 * "hosts". Each card is bound to a MessageAction whose provider is the context's frame. A
 * stretching pad and a row holding a Close button follow. All visible text except "Close" is
 * looked up through HelpContext.translate.
 */
package com.ixroren.mqc.client.ui.help;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.ui.actions.MessageAction;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.ActionCard;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Container of help actions
 */
 public class GettingStartedPanel extends JPanel {

  /**
   * Uses a horizontal layout with a 5-pixel gap and adds no child components.
   */
  public GettingStartedPanel() {
      super();
      setLayout(new JideBoxLayout( this, JideBoxLayout.X_AXIS, 5));
      JideButton bttClose = new com.jidesoft.swing.JideButton();
  }

  public GettingStartedPanel(HelpContext context) {
      super();
      // container layout
      JideBoxLayout layout = new JideBoxLayout( this, JideBoxLayout.Y_AXIS, 0);
      layout.setGap(0);
      setLayout(layout);
      // description box
      JTextArea ta = (JTextArea) Theme.createTextArea(context.translate("DESC"));
      add(ta, JideBoxLayout.FIX);
      // icon panels
      ImageIcon icon = MQCIconUtil.getIcon("status-action", 32);
      // 1. application
      ActionCard card = new ActionCard();
      MessageAction messageAction = new MessageAction("apps");
      // Reads the frame from the context, so attachPage has to store the frame before this
      // constructor runs.
      messageAction.setProvider(context.getFrame());
      card.bind(messageAction);
      card.setTitle(context.translate("APP.TITLE"));
      card.setSubtitle(context.translate("APP.DESC"));
      card.setIcon(icon);
      add(card, JideBoxLayout.FIX);
      // 2. user
      card = new ActionCard();
      messageAction = new MessageAction("users");
      messageAction.setProvider(context.getFrame());
      card.bind(messageAction);
      card.setTitle(context.translate("USER.TITLE"));
      card.setSubtitle(context.translate("USER.DESC"));
      card.setIcon(icon);
      add(card, JideBoxLayout.FIX);
      // 3. host
      card = new ActionCard();
      messageAction = new MessageAction("hosts");
      messageAction.setProvider(context.getFrame());
      card.bind(messageAction);
      card.setTitle(context.translate("HOST.TITLE"));
      card.setSubtitle(context.translate("HOST.DESC"));
      card.setIcon(icon);
      add(card, JideBoxLayout.FIX);
      // pad panel
      JPanel pp = Theme.createPadPanel();
      // FIX children keep their preferred height, while this VARY pad takes the leftover space and
      // pushes the Close row to the bottom.
      add(pp, JideBoxLayout.VARY);
      // close button
      JButton bttClose = new JButton("Close");
      // The listener is given this panel as its target.
      bttClose.addActionListener(new CloseListener(this));
      // button panel
      JPanel bp = new JPanel();
      bp.setOpaque(false);
      bp.setLayout(new FlowLayout());
      bp.add(bttClose);
      add(bp, JideBoxLayout.FIX);
      // set size
      setPreferredSize(new Dimension(500, 250));
  }
}
