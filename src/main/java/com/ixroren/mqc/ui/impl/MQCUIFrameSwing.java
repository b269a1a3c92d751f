/*
 * Backs the abstract frame with a JFrame that holds a tabbed pane of panels, a right-aligned
 * toolbar in the tab strip, and a glass-pane overlay used for progress, alert and custom dialogs.
 * setFrame must be called first, because it builds the JFrame, tabbed pane and toolbar that most
 * other methods dereference. A change of tab selection calls onVisible(true) on the selected panel
 * and rebuilds the toolbar from the frame's action list. Tasks run through MQCSwingWorker, with
 * onBeforeExecute called on the caller's thread before the worker starts.
 */
package com.ixroren.mqc.ui.impl;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.ixroren.mqc.ui.api.MQCUIAction;
import com.ixroren.mqc.ui.api.MQCUIFrame;
import com.ixroren.mqc.ui.api.MQCUIPanel;
import com.ixroren.mqc.ui.api.MQCUITask;
import com.ixroren.mqc.ui.impl.panel.MQCOverlayPanel;
import com.ixroren.mqc.ui.impl.progress.MQCUIAlertPanel;
import com.ixroren.mqc.ui.impl.progress.MQCUIProgressPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MQCUIFrameSwing implements MQCUIFrameImpl
{

	static {

		//-- Verify JIDE license
		Lm.verifyLicense("ExampleCompany", "MQC", "YOUR_JIDE_LICENSE_KEY");

		// Install failures are printed rather than thrown, because an exception escaping a static
		// initializer would make this class unusable.
		try
		{
			LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	private JFrame m_pFrame = null;
	private JideTabbedPane m_pTabbedPane = null;
	private MQCUIFrame m_pMQCFrame = null;
	/**
	 * Both dialog panels are created once per frame and reused; each show only changes the label.
	 */
	private MQCUIProgressPanel m_pProgressPanel = new MQCUIProgressPanel();
	private MQCUIAlertPanel m_pAlertPanel = new MQCUIAlertPanel();
	private JPanel m_pToolbarPanel = null;

	public Object getInnerComponent()
	{
		return m_pFrame;
	}

	public void showCustomDialog(JPanel pPanel, String strTitle) {

		// The cast relies on setFrame having installed an MQCOverlayPanel as the glass pane.
		MQCOverlayPanel pOverlayPanel = (MQCOverlayPanel) m_pFrame.getGlassPane();

		// Hiding first makes the later setVisible(true) a real visibility change even when a
		// dialog is already showing.
		m_pFrame.getGlassPane().setVisible(false);

		pOverlayPanel.setPanel(pPanel, strTitle);

		m_pFrame.getGlassPane().setVisible(true);
		
	}

	public void hideCustomDialog() {

		m_pFrame.getGlassPane().setVisible(false);

		// After any dialog closes, the selected panel gets onVisible(true) again so it can
		// refresh.
		this.refreshCurrentPanel();


	}

	public void refreshCurrentPanel() {
		
		String strPanelId = this.getVisiblePanel();
		
		if (strPanelId != null) {
			MQCUIPanel pPanel = this.getFrame().getPanelById(strPanelId);

			if (pPanel != null) pPanel.onVisible(true);											
			
		}

	}
	
	public void setFrame(MQCUIFrame pFrame) {

		m_pMQCFrame = pFrame;

		//-- Create Toolbar Panel
		m_pToolbarPanel = new JPanel();
		//-- End Create Toolbar Panel

		m_pTabbedPane = new JideTabbedPane(JideTabbedPane.BOTTOM);
		m_pTabbedPane.addChangeListener(new _TabPaneChangeListener());
		m_pTabbedPane.setHideOneTab(false);
		m_pTabbedPane.setTabPlacement(JideTabbedPane.TOP);

		// The _MainFrame constructor reads m_pTabbedPane and m_pToolbarPanel, so both must exist
		// before this line.
		m_pFrame = new _MainFrame();

		MQCOverlayPanel pOverlay = new MQCOverlayPanel();

		m_pFrame.setGlassPane(pOverlay);

		// The same 500 by 400 size serves as both the starting and the minimum size.
		int iWidth = 500;
		int iHeight = 400;
		
		m_pFrame.setSize(iWidth, iHeight);
		m_pFrame.setMinimumSize(new Dimension(iWidth, iHeight));
		
		JideSwingUtilities.centerWindow(m_pFrame);

	}
	
	public MQCUIFrame getFrame() {

		return m_pMQCFrame;
	}
	
	public void setVisible(boolean bVisible) {

		// The toolbar is rebuilt on each show, so it reflects the frame's current action list.
		updateToolbar();
		
		m_pFrame.setVisible(bVisible);

		if (bVisible) m_pFrame.toFront();

				
	}
	
	public void setTitle(String strTitle) {
		m_pFrame.setTitle(strTitle);
	}
	
	public void setIcon(String strIcon) {

		ArrayList<Image> pIconList = new ArrayList<Image>();

		m_pFrame.setIconImages(pIconList);
	}

	public void showProgressDialog(String strTitle, String strLabel) {

		m_pProgressPanel.setLabel(strLabel);

		showCustomDialog(m_pProgressPanel, strTitle);
	}

	public void hideProgressDialog() {

		hideCustomDialog();
	}

        public void showAlertDialog(String strTitle, String strLabel) {
            
            m_pAlertPanel.setLabel(strLabel);
            
            showCustomDialog(m_pAlertPanel, strTitle);
        }

	public void addPanel(MQCUIPanel pPanel) {

		Icon pIcon = null;

		// Requires the panel's implementation to be MQCUIPanelSwing; the tab gets the panel's
		// title and no icon.
		m_pTabbedPane.addTab(pPanel.getTitle(), pIcon, (JPanel)((MQCUIPanelSwing)pPanel.getImpl()).getInnerComponent());
	}

	/**
	 * To show a panel, its tab is inserted before the first visible panel that follows it in the
	 * frame's list, which keeps tabs in list order; if none follows, it is appended. Example: with
	 * list A, B, C and only A and C shown, C sits at tab index 1, so B is inserted at 1, giving A,
	 * B, C.
	 */
	public void setPanelVisible(String strPanelId, boolean bVisible) {
		MQCUIPanel pPanel = getFrame().getPanelById(strPanelId);

		if (pPanel != null)	{
			
			if (pPanel.isVisible() != bVisible) {

				int iIndex = -1;
				JPanel pComp = (JPanel)pPanel.getInnerComponent();

				if (bVisible) {
					boolean bPanelFound = false;

					for (MQCUIPanel panel : getFrame().getPanelList()) {
						if (panel == pPanel) {
							bPanelFound = true;
							continue;
						}
						if (bPanelFound && panel.isVisible()) {
							iIndex = m_pTabbedPane.indexOfComponent((JPanel)panel.getInnerComponent());
							break;
						}
					}
					if (bPanelFound) {
						if (iIndex == -1)
							iIndex = m_pTabbedPane.getTabCount();
						if (iIndex >= 0)
							m_pTabbedPane.insertTab(pPanel.getTitle(), null, (JPanel)pPanel.getInnerComponent(), null, iIndex);

					}
				}
				else {
					m_pTabbedPane.remove(pComp);
				}
				
				((MQCUIPanelSwing)pPanel.getImpl()).setVisible(bVisible);
			}	
		}
		// Runs even for an unknown id; the tab strip shows only when two or more tabs exist.
		m_pTabbedPane.setShowTabArea(m_pTabbedPane.getTabCount() > 1);

	}

	/**
	 * Maps the selected tab back to a panel id by identity of the inner component; gives null when
	 * no tab is selected or no panel matches.
	 */
	public String getVisiblePanel() {

		String strPanelId = null;

		Component pVisibleTab = m_pTabbedPane.getSelectedComponent();

		if (pVisibleTab != null) {

			for (MQCUIPanel panel : getFrame().getPanelList()) {

				if (panel.getInnerComponent() == pVisibleTab) {
					strPanelId = panel.getId();
					break;
				}
			}
		}

		return strPanelId;
	}

	public void executeTask(MQCUITask pTask) {

		MQCSwingWorker pWorker = new MQCSwingWorker();

		pWorker.setTask(pTask);
		pWorker.setFrame(getFrame());

		// Runs synchronously before the worker is scheduled, so it finishes before onExecute
		// starts.
		pTask.onBeforeExecute(getFrame());

		pWorker.execute();

	}

	public void selectPanel(String strPanelId) {

		MQCUIPanel pPanel = getFrame().getPanelById(strPanelId);

		if (pPanel != null) m_pTabbedPane.setSelectedComponent((Component)pPanel.getInnerComponent());

	}

	/**
	 * Wraps a frame action for a toolbar button, labelled with the action's title; a click calls
	 * onAction.
	 */
	class ToolBarAction extends AbstractAction {

		private MQCUIAction m_pAction = null;

		public ToolBarAction(MQCUIAction pAction) {

			ImageIcon pIcon = null;

			if (pIcon != null) {
				putValue(SMALL_ICON, pIcon);
			}
			else {
				putValue(NAME, pAction.getTitle());
			}

			m_pAction = pAction;
		}

		public void actionPerformed(ActionEvent e) {

			m_pAction.onAction();
		}
	}

	class _MainFrame extends JFrame
	{
		public _MainFrame()
		{
			initComponents();
		}

		private void initComponents()
		{
			m_pTabbedPane.setOpaque(false);
			// Closing the main window ends the JVM.
			setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());

			getContentPane().add(m_pTabbedPane, BorderLayout.CENTER);

			// The toolbar panel sits in the trailing area of the tab strip.
			m_pTabbedPane.setTabTrailingComponent(m_pToolbarPanel);

			m_pToolbarPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			m_pToolbarPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 1));

			pack();
		}

	}

	class _TabPaneChangeListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {

			String strPanelId = getVisiblePanel();

			if (null != strPanelId) {
				MQCUIPanel pPanel = getFrame().getPanelById(strPanelId);

				pPanel.onVisible(true);

				// Each tab change also rebuilds the toolbar.
				updateToolbar();
			}
		}
	}


	private void updateToolbar() {

		// Clearing first stops repeated rebuilds from stacking duplicate buttons.
		m_pToolbarPanel.removeAll();

		List<MQCUIAction> pActionList = getFrame().getToolbarActionList();

		if (pActionList != null) {

			m_pToolbarPanel.add(Box.createHorizontalGlue());

			for (MQCUIAction pAction : pActionList) {

				JideButton pButton = new JideButton(new ToolBarAction(pAction));

				pButton.setButtonStyle(JideButton.TOOLBAR_STYLE);
				pButton.setToolTipText(pAction.getTitle());

				m_pToolbarPanel.add(pButton);
			}
		}
	}

}
