package com.ixroren.mqc.ui.util;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.ixroren.mqc.ui.impl.MQCPopupDialog;
import com.ixroren.mqc.ui.impl.panel.MQCOverlayPanel;
import com.ixroren.mqc.ui.impl.progress.MQCUIAlertPanel;
import com.ixroren.mqc.ui.impl.progress.MQCUIConfirmPanel;
import com.ixroren.mqc.ui.impl.progress.MQCUIProgressPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The application window: toolbar on top, the panels in the middle (as tabs
 * when there is more than one), footer at the bottom. Dialogs are shown inside
 * the window, on its glass pane. onInitialize() is called on the first show.
 */
public class MQCFrame
{
	static
	{
		//-- Verify JIDE license
		Lm.verifyLicense("ExampleCompany", "MQC", "YOUR_JIDE_LICENSE_KEY");

		try
		{
			LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	private JFrame          m_pFrame         = new JFrame();
	private MQCToolbarPanel m_pToolbarPanel  = new MQCToolbarPanel();
	private JideTabbedPane  m_pTabbedPane    = new JideTabbedPane(JideTabbedPane.TOP);
	private JPanel          m_pFooterPanel   = new JPanel(new BorderLayout());
	private MQCOverlayPanel m_pOverlayPanel  = new MQCOverlayPanel();
	private MQCPopupDialog  m_pPopupDialog   = new MQCPopupDialog(this);
	private JPanel          m_pDialogPanel   = null;
	private List<MQCPanel>  m_pPanelList     = new ArrayList<MQCPanel>();
	private Object          m_pUserObject    = null;
	private boolean         m_bInitialized   = false;

	public MQCFrame()
	{
		m_pOverlayPanel.setFrame(this);
		m_pFrame.setGlassPane(m_pOverlayPanel);

		m_pTabbedPane.setHideOneTab(true);
		m_pTabbedPane.setOpaque(false);

		JLabel pFooterLabel = new JLabel("Powered by MyQuickCloud");
		pFooterLabel.setFont(MQCUIUtil.getSmallFont());
		pFooterLabel.setHorizontalAlignment(JLabel.RIGHT);
		m_pFooterPanel.add(pFooterLabel, BorderLayout.CENTER);

		m_pFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		m_pFrame.getContentPane().setLayout(new BorderLayout());
		m_pFrame.getContentPane().add(m_pToolbarPanel, BorderLayout.NORTH);
		m_pFrame.getContentPane().add(m_pTabbedPane, BorderLayout.CENTER);
		m_pFrame.getContentPane().add(m_pFooterPanel, BorderLayout.SOUTH);

		m_pFrame.setSize(500, 400);
		m_pFrame.setMinimumSize(new Dimension(500, 400));
		JideSwingUtilities.centerWindow(m_pFrame);
	}

	/**
	 * Callback. Called on the first show of the frame
	 */
	protected void onInitialize()
	{
		// No implementation by default
	}

	//////////////
	// WINDOW //
	////////////

	public Object getComponent()
	{
		return m_pFrame;
	}

	public void setTitle(String strTitle)
	{
		m_pFrame.setTitle(strTitle);
	}

	public void setIcon(String strIcon)
	{
		MQCUIUtil.setWindowIcon(m_pFrame, strIcon);
	}

	public void setVisible(boolean bVisible)
	{
		if (bVisible && !m_bInitialized)
		{
			m_bInitialized = true;
			onInitialize();
		}

		m_pFrame.setVisible(bVisible);

		if (bVisible) m_pFrame.toFront();
	}

	public boolean isVisible()
	{
		return m_pFrame.isVisible();
	}

	public void toFront()
	{
		m_pFrame.toFront();
	}

	public void setUserObject(Object pUserObject)
	{
		m_pUserObject = pUserObject;
	}

	public Object getUserObject()
	{
		return m_pUserObject;
	}

	public MQCToolbarPanel getToolbarPanel()
	{
		return m_pToolbarPanel;
	}

	/**
	 * The panels show their title in the toolbar
	 */
	public MQCToolbarPanel getTitlePanel()
	{
		return m_pToolbarPanel;
	}

	public JPanel getFooterPanel()
	{
		return m_pFooterPanel;
	}

	//////////////
	// PANELS //
	////////////

	/**
	 * Adds a panel (as a tab when there is more than one) and initializes it
	 */
	public void addPanel(MQCPanel pPanel)
	{
		pPanel.setFrame(this);
		m_pPanelList.add(pPanel);
		m_pTabbedPane.addTab(pPanel.getTitle(), (Component) pPanel.getComponent());
	}

	public void removeAllPanels()
	{
		m_pTabbedPane.removeAll();
		m_pPanelList.clear();
	}

	/**
	 * Replaces all panels by the given one
	 */
	public void setPanel(MQCPanel pPanel)
	{
		removeAllPanels();
		addPanel(pPanel);
	}

	/**
	 * The panel shown, null when there is none
	 */
	public MQCPanel getPanel()
	{
		Component pSelected = m_pTabbedPane.getSelectedComponent();

		for (MQCPanel pPanel : m_pPanelList)
		{
			if (pPanel.getComponent() == pSelected) return pPanel;
		}
		return null;
	}

	public List<MQCPanel> getPanelList()
	{
		return m_pPanelList;
	}

	/**
	 * Shows the panel of the given name
	 */
	public void activatePanel(String strName)
	{
		for (MQCPanel pPanel : m_pPanelList)
		{
			if (strName != null && strName.equals(pPanel.getName()))
			{
				m_pTabbedPane.setSelectedComponent((Component) pPanel.getComponent());
				return;
			}
		}
	}

	/**
	 * Shows the panel as a dialog with an OK button that closes it
	 */
	public void showPopupPanel(MQCPanel pPanel)
	{
		final JPanel pContent = new JPanel(new BorderLayout(0, 5));
		pContent.add((Component) pPanel.getComponent(), BorderLayout.CENTER);

		JButton pButton = MQCUIUtil.createButton(MQCUILocale.getString("BUTTON.OK"));
		pButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pContent.setVisible(false);
			}
		});
		pContent.add(MQCUIUtil.createButtonPanel(new JComponent[] { pButton }), BorderLayout.SOUTH);

		showTitledCustomDialog(pContent, pPanel.getTitle());
	}

	public void executeTask(MQCTask pTask)
	{
		pTask.setFrame(this);
		pTask.execute();
	}

	//////////////
	// DIALOGS //
	/////////////

	public void showProgressDialog(String strTitle, String strLabel)
	{
		MQCUIProgressPanel pPanel = new MQCUIProgressPanel();
		pPanel.setLabel(strLabel);
		showTitledCustomDialog(pPanel, strTitle);
	}

	/**
	 * Hides the progress dialog, unless another dialog took its place
	 */
	public void hideProgressDialog()
	{
		if (m_pDialogPanel instanceof MQCUIProgressPanel) hideCustomDialog();
	}

	public void showAlertDialog(String strTitle, String strLabel)
	{
		showAlertDialog(strTitle, strLabel, null, false);
	}

	/**
	 * A modal alert blocks the calling thread (never the event thread) until it is closed
	 */
	public void showAlertDialog(String strTitle, String strLabel, String strIcon, boolean bModal)
	{
		MQCUIAlertPanel pPanel = new MQCUIAlertPanel();
		pPanel.setLabel(strLabel);
		showTitledCustomDialog(pPanel, strTitle, strIcon);

		if (bModal && !SwingUtilities.isEventDispatchThread()) pPanel.doModal();
	}

	public void showConfirmDialog(String strTitle, String strLabel, MQCAction pAction)
	{
		showConfirmDialog(strTitle, strLabel, null, pAction, null, false);
	}

	/**
	 * OK closes the dialog, then runs the action; cancel only closes it.
	 * A modal dialog blocks the calling thread (never the event thread) until it is closed
	 */
	public void showConfirmDialog(String strTitle, String strLabel, String strIcon, final MQCAction pAction, String strCancelLabel, boolean bModal)
	{
		final MQCUIConfirmPanel pPanel = new MQCUIConfirmPanel();

		MQCAction pConfirmAction = new MQCAction()
		{
			public void onAction()
			{
				pPanel.setVisible(false);
				if (pAction == null) return;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						pAction.onAction();
					}
				});
			}
		};
		pConfirmAction.setTitle((pAction != null) ? pAction.getTitle() : null);

		pPanel.setLabel(strLabel);
		pPanel.setIcon(strIcon);
		pPanel.setAction(pConfirmAction);
		pPanel.setCancelLabel(strCancelLabel);
		showTitledCustomDialog(pPanel, strTitle);

		if (bModal && !SwingUtilities.isEventDispatchThread()) pPanel.doModal();
	}

	public void showTitledCustomDialog(JPanel pPanel, String strTitle)
	{
		showTitledCustomDialog(pPanel, strTitle, null);
	}

	/**
	 * Shows the panel under a title bar; hiding the panel closes the dialog
	 */
	public void showTitledCustomDialog(JPanel pPanel, String strTitle, String strIcon)
	{
		m_pFrame.getGlassPane().setVisible(false);
		m_pFrame.setGlassPane(m_pOverlayPanel);

		m_pOverlayPanel.setPanel(pPanel, strTitle, strIcon);
		m_pDialogPanel = pPanel;

		m_pOverlayPanel.setVisible(true);
		m_pOverlayPanel.revalidate();
	}

	/**
	 * Shows the panel as it is; the callback runs when the dialog is closed
	 */
	public void showRawCustomDialog(JPanel pPanel, Runnable rCallback)
	{
		m_pFrame.getGlassPane().setVisible(false);

		m_pPopupDialog.open(m_pFrame.getContentPane(), null, null, pPanel, rCallback);
		m_pFrame.setGlassPane(m_pPopupDialog);
		m_pDialogPanel = pPanel;

		m_pPopupDialog.setVisible(true);
		m_pPopupDialog.revalidate();
	}

	public boolean hasCustomDialog()
	{
		return m_pFrame.getGlassPane().isVisible();
	}

	/**
	 * Closes the dialog shown and refreshes the current panel
	 */
	public void hideCustomDialog()
	{
		Component pGlassPane = m_pFrame.getGlassPane();
		pGlassPane.setVisible(false);
		m_pDialogPanel = null;

		if (pGlassPane == m_pPopupDialog)
		{
			m_pFrame.setGlassPane(m_pOverlayPanel);
			m_pPopupDialog.close();
		}

		MQCPanel pPanel = getPanel();
		if (pPanel != null) pPanel.refreshUI();
	}
}
