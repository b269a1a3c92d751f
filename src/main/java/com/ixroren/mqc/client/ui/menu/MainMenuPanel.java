/*
 * Lays out the admin menu as one vertical column: a description label, three action cards, a
 * stretching filler panel and a centred Close button. The three cards are bound to
 * ActivatePanelAction instances keyed "apps", "users" and "hosts", and each action gets the
 * helper's frame. Card titles and descriptions come from the helper's localize.
 */
package com.ixroren.mqc.client.ui.menu;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.ui.actions.ActivatePanelAction;
import com.ixroren.mqc.panels.ActionCard;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class MainMenuPanel extends JPanel 
{
//************************************************** MainMenuPanel
	 public MainMenuPanel()
	 {
		 /* Horizontal layout */
		 this.setLayout(new JideBoxLayout(this, 0, 5));
		 new JideButton();
	 }
//************************************************** MainMenuPanel
	 public MainMenuPanel(AdminDialogHelper helper)
	 {
     /* Vertical layout */
     JideBoxLayout lay = new JideBoxLayout(this, 1, 0);
     // Axis value 1 selects vertical stacking, and a zero gap keeps the label, cards and controls
     // edge to edge.
     lay.setGap(0);
     this.setLayout(lay);
     
     this.add(MQCUIUtil.createMultilineLabel(helper.localize("DESC")),JideBoxLayout.FIX);
     // The icon is loaded once at 32 pixels and shared by all three cards.
     ImageIcon app_icon = MQCIconUtil.getIcon("status-action", 32);

     ActionCard appCard = new ActionCard();
     MQCAction aa = new ActivatePanelAction("apps");
     aa.setFrame(helper.getFrame());
     appCard.setAction(aa);
     appCard.setTitle(helper.localize("APP.TITLE"));
     appCard.setDescription(helper.localize("APP.DESC"));
     appCard.setIcon(app_icon);
     this.add(appCard,JideBoxLayout.FIX);
     
     ActionCard userCard = new ActionCard();
     MQCAction ua = new ActivatePanelAction("users");
     ua.setFrame(helper.getFrame());
     userCard.setAction(ua);
     userCard.setTitle(helper.localize("USER.TITLE"));
     userCard.setDescription(helper.localize("USER.DESC"));
     userCard.setIcon(app_icon);
     this.add(userCard,JideBoxLayout.FIX);
     
     ActionCard hostCard = new ActionCard();
     MQCAction ha = new ActivatePanelAction("hosts");
     ha.setFrame(helper.getFrame());
     hostCard.setAction(ha);
     hostCard.setTitle(helper.localize("HOST.TITLE"));
     hostCard.setDescription(helper.localize("HOST.DESC"));
     hostCard.setIcon(app_icon);
     this.add(hostCard,JideBoxLayout.FIX);
     
   
     // As the only VARY child, this filler takes all spare height and pushes the Close controls to
     // the bottom, while the FIX children keep their preferred sizes.
     this.add(MQCUIUtil.createContentPanel(),JideBoxLayout.VARY);
     JButton close = MQCUIUtil.createButton("Close");
     close.addActionListener(new CloseListener(this));
     JPanel controls = new JPanel();
     controls.setOpaque(false);
     // The default FlowLayout centres the single Close button within the controls row.
     FlowLayout fl = new FlowLayout();
     controls.setLayout(fl);
     controls.add(close);
     this.add(controls, JideBoxLayout.FIX);
 
     
		 
		 
     // Any container that packs this panel sizes it to this preferred size of 500 by 250 pixels.
     setPreferredSize(new Dimension(500,250));
     
	 }

}
