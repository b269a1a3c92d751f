/*
 * Builds a dialog body with a title row that has a close button, a card area and a button row. The
 * card area swaps between header panels that callers add and a built-in status card. Callers add
 * cards with addCard and buttons with addAffirmativeAction, then switch with showCard or
 * showStatus. Showing the status disables every button and showing a card enables them again.
 * closeWithResult hides the panel and records the code that getResult returns; -1 means cancelled
 * or not yet closed.
 */
package com.ixroren.mqc.client.ui.dialog;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCButtonUI;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class DialogPanel extends JPanel
{
  private static final String STATUS_CARD = "STATUS";
  private static int defaultResult = -1;
  private static int counter = 0;
  private JLabel titleLabel = null;
  private JPanel cardPanel = null;
  private JLabel statusLabel = null;
  private ButtonPanel buttonPanel = null;
  private int resultCode = 0;
  private String currentCard = null;
  
  public DialogPanel()
  {
    titleLabel = new JLabel();
    cardPanel = new JPanel();
    statusLabel = new JLabel(" ");
    
    buttonPanel = new ButtonPanel();
    
    // getResult returns -1 until closeWithResult is called with another value; -1 is also the code
    // that cancelling records.
    resultCode = -1;
    
    this.currentCard = null;
    
    setBackground(MQCUIUtil.getBaseColor());
    // Stacks the rows vertically with a 6-pixel gap. Rows added as "fix" keep their preferred
    // height, while the card panel, added as "vary", takes the remaining space.
    setLayout(new JideBoxLayout(this, 1, 6));
    setBorder(BorderFactory.createEmptyBorder(4, 7, 8, 7));
    
    CancelAction cancelAction = new CancelAction();
    
    JPanel titlePanel = new JPanel();
    titlePanel.setOpaque(false);
    titlePanel.setLayout(new BorderLayout());
    
    // The close button in the title row shares the cancel action, so it closes the dialog with
    // result -1 just as the Cancel button does.
    JideButton closeButton = new JideButton(MQCIconUtil.getIcon("close", 8));
    closeButton.addActionListener(cancelAction);
    titlePanel.add(closeButton, "East");
    
    titleLabel.setForeground(MQCUIUtil.getBackgroundColor());
    titleLabel.setFont(MQCUIUtil.getTitleFont());
    titlePanel.add(titleLabel, "West");
    
    cardPanel.setOpaque(false);
    cardPanel.setLayout(new CardLayout());
    
    buttonPanel.setOpaque(false);
    buttonPanel.setSizeConstraint(0);
    buttonPanel.setAlignment(11);
    buttonPanel.setMinButtonWidth(75);
    buttonPanel.setButtonGap(6);
    buttonPanel.setGroupGap(6);
    buttonPanel.setButtonOrder("HOA");
    buttonPanel.setOppositeButtonOrder("C");
    
    // Every dialog gets a Cancel button bound to the same cancel action, before any affirmative
    // button is added.
    addButton(cancelAction, "CANCEL");
    
    add(titlePanel, "fix");
    
    add(cardPanel, "vary");
    add(new JSeparator(0), "fix");
    
    add(buttonPanel, "fix");
    
    JPanel statusPanel = new JPanel();
    statusPanel.setLayout(new BorderLayout());
    statusPanel.setOpaque(false);
    statusLabel.setHorizontalAlignment(0);
    statusLabel.setForeground(Color.white);
    statusLabel.setFont(MQCUIUtil.getDefaultFont(true));
    statusPanel.add(statusLabel, "Center");
    // The status label sits in its own card named "STATUS", so showStatus can replace whichever
    // card is showing. A caller card given that name would collide with it in the CardLayout.
    cardPanel.add(statusPanel, STATUS_CARD);
  }
  
  public final void setTitle(String title)
  {
    titleLabel.setText(title);
  }
  
  public final void addCard(HeaderPanel headerPanel, String name)
  {
    cardPanel.add(headerPanel, name);
  }
  
  public final void showCard(String name)
  {
    switchCard(name);
    setButtonsEnabled(true);
  }
  
  public final boolean isCard(String cardName)
  {
    // Compares the remembered card name, ignoring case. currentCard stays null until the first
    // call to showCard or showStatus.
    return MQCStringUtil.compareStringsNoCase(this.currentCard, cardName);
  }
  
  private void switchCard(String name)
  {
    CardLayout cl = (CardLayout)cardPanel.getLayout();
    cl.show(cardPanel, name);
    // CardLayout has no getter for the visible card, so the name is tracked here for isCard.
    this.currentCard = name;
  }
  
  public final void showStatus(String message)
  {
    switchCard(STATUS_CARD);
    statusLabel.setText(message);
    setButtonsEnabled(false);
  }
  
  /**
   * Both the panel and each JButton inside it are toggled, because in Swing disabling a container
   * does not disable its children.
   */
  private void setButtonsEnabled(boolean enabled)
  {
    buttonPanel.setEnabled(enabled);
    
    Component[] components = buttonPanel.getComponents();
    if (components != null) {
      for (Component component : components) {
        if ((component instanceof JButton))
        {
          JButton button = (JButton)component;
          button.setEnabled(enabled);
        }
      }
    }
  }
  
  public final void closeWithResult(int result)
  {
    setVisible(false);
    this.resultCode = result;
  }
  
  public final int getResult()
  {
    return resultCode;
  }
  
  public final void addAffirmativeAction(Action action)
  {
    addButton(action, "AFFIRMATIVE");
  }
  
  private void addButton(Action action, String buttonType)
  {
    // The button is built around the Action, so the action supplies its text. Each button gets its
    // own MQCButtonUI.
    JButton button = styleButton(new JButton(action), false);
    buttonPanel.addButton(button, buttonType);
  }
  
  private static JButton styleButton(JButton button, boolean toolBar)
  {
    MQCButtonUI ui = new MQCButtonUI();
    button.setUI(ui);
    return button;
  }
  
  final class CancelAction
    extends AbstractAction
  {
    /**
     * Holds the enclosing panel, so actionPerformed can close it with result -1.
     */
    private DialogPanel owner;
    
    public CancelAction()
    {
      super("Cancel");
      owner = DialogPanel.this;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
      owner.closeWithResult(-1);
    }
  }
}
