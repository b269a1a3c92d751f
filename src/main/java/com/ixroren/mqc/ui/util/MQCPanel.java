package com.ixroren.mqc.ui.util;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class MQCPanel
{
	//////////////
	// MEMBERS //
	/////////////
	
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.ui.MQCPanel");
	
	private MQCFrame m_pFrame = null;
	private String m_strTitle = null;
	private boolean m_bModal = false;
	private String m_strIcon = null;
	private String m_strName = null;
	private String m_strDefaultAction = null;
	
	private JPanel m_pComponentPanel = null;
	private JPanel m_pContainerPanel = null;
	private JPanel m_pContentPanel = null;
	private Timer m_pTimer = null;

	private JLabel m_pOverlayLabel = new JLabel();
	
	private MQCHelperPanel m_pHelperPanel = new MQCHelperPanel();
		  
	//////////////////
	// CONSTRUCTOR //
	/////////////////
	
	public MQCPanel()
	{
		// Create content panel
		
		m_pContentPanel = new _WatermarkPanel();
		m_pContentPanel.setDoubleBuffered(true);
		m_pContentPanel.setBackground(MQCUIUtil.getBackgroundColor());
		m_pContentPanel.setOpaque(true);
		m_pContentPanel.setLayout(new JideBoxLayout(m_pContentPanel,JideBoxLayout.Y_AXIS,0)); // 0=default spacing  
		m_pContentPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
		m_pContentPanel.addHierarchyListener(new _InnerComponentWatcher());
		
		// Init container panel
		
		m_pContainerPanel = new JPanel();
  	    m_pContainerPanel.setOpaque(false);
			
	    m_pContainerPanel.setLayout(new BorderLayout());
		m_pContainerPanel.add(m_pContentPanel,BorderLayout.CENTER);	    	
		
		m_pContainerPanel.add(m_pHelperPanel,BorderLayout.SOUTH);

		// Setup panel overlay
		
	    m_pOverlayLabel.setOpaque(false);
	    m_pOverlayLabel.setVisible(false);

	    m_pComponentPanel = new DefaultOverlayable(m_pContainerPanel, m_pOverlayLabel);
	    
	    m_pComponentPanel.setOpaque(false);
	    
	    m_pHelperPanel.setVisible(false);
	}
	
	public void setPanelOverlayVisible(boolean bVisible)
	{
		m_pOverlayLabel.setVisible(bVisible);
	}
	
	public void setPanelOverlayMessage(String strMessage, boolean bProgress)
	{
		if (bProgress)
		{
			m_pOverlayLabel.setIcon(MQCIconUtil.getImage("loading.gif"));
		}
		else
		{
			m_pOverlayLabel.setIcon(null);
		}

		m_pOverlayLabel.setText(strMessage);
		m_pOverlayLabel.setVisible(true);
	}
	
	//////////////////
	// PROPERTIES //
	////////////////
	
	/**
	 * Default action of this panel
	 */
	public void setDefaultAction(String strAction)
	{
		m_strDefaultAction = strAction;
	}
	
	/**
	 * Default action of this panel
	 */
	public String getDefaultAction()
	{
		return m_strDefaultAction;
	}
	
	/**
	 * Each panel can have an identifier name
	 */
	public void setName(String strName)
	{
		m_strName = strName;
	}
	
	/**
	 * Each panel can have an identifier name
	 */
	public String getName()
	{
		return m_strName;
	}

	/**
	 * Modal panels are in-line replacements for the content panel
	 */
	public void setModal(boolean bModal)
	{
		m_bModal = bModal;
	}
	
	/**
	 * Modal panels are in-line replacements for the content panel
	 */
	public boolean getModal()
	{
		return m_bModal;
	}
	
	public void setDecorationVisible(boolean bVisible)
	{
		// TODO !
	}
	
	/**
	 * Sets the owning frame and initializes the panel
	 */
	public void setFrame(MQCFrame pFrame)
	{
		m_pFrame = pFrame;
		onInitialize();
	}
	
	public MQCFrame getFrame()
	{
		return m_pFrame;
	}
	
	public Object getComponent()
	{
		return m_pComponentPanel;
	}
	
	//////////////////
	// DIALOG MGMT //
	/////////////////

	public Object getInnerComponent()
	{
		return m_pContentPanel;
	}
	
	/** 
	 * Shows a progress dialog in the frame.
	 * Dialog is closed by calling hideProgressDialog().
	 */
	public void showProgressDialog(String strTitle, String strLabel)
	{
		getFrame().showProgressDialog(strTitle, strLabel);  
	}
	
	/**
	 * Hides the progress dialog.
	 */
	public void hideProgressDialog()
	{
		getFrame().hideProgressDialog();
	}
	
	/**
	 * Shows a confirm dialog in the frame
	 */
	public void showConfirmDialog(String strTitle, String strLabel, MQCAction pAction)
	{
		getFrame().showConfirmDialog(strTitle, strLabel, pAction);
	}
	
	/**
	 * Shows a confirm dialog in the frame
	 */
	public void showConfirmDialog(String strTitle, String strLabel, String strIcon, MQCAction pAction, String strCancelLabel, boolean bModal)
	{
		getFrame().showConfirmDialog(strTitle, strLabel, strIcon, pAction, strCancelLabel, bModal);
	}
	
	/**
	 * Shows an alert dialog in the frame
	 */
	public void showAlertDialog(String strTitle, String strLabel)
	{
		getFrame().showAlertDialog(strTitle, strLabel);
	}
	
	/**
	 * Shows an alert dialog in the frame
	 */
	public void showAlertDialog(String strTitle, String strLabel, String strIcon, boolean bModal)
	{
		getFrame().showAlertDialog(strTitle, strLabel, strIcon, bModal);
	}
	
	/**
	 * Shows a titled custom dialog in the frame
	 */
	public void showCustomDialog(JPanel pPanel, String strTitle)
	{
		getFrame().showTitledCustomDialog(pPanel, strTitle);
	}
	
	/**
	 * Shows a titled custom dialog in the frame
	 */
	public void showCustomDialog(JPanel pPanel, String strTitle, String strIcon)
	{
		getFrame().showTitledCustomDialog(pPanel, strTitle, strIcon);
	}
	
	/**
	 * Shows a raw custom dialog with callback
	 */
	public void showRawCustomDialog(JPanel pPanel, Runnable rCallback)
	{
		getFrame().showRawCustomDialog(pPanel, rCallback);
	}
	
	/**
	 * Is there a custom dialog being shown?
	 */
	public boolean hasCustomDialog()
	{
		return getFrame().hasCustomDialog();
	}

	/**
	 * Hide custom dialog prematurely
	 */
	public void hideCustomDialog()
	{
		getFrame().hideCustomDialog();
	}
	
	public void executeTask(MQCTask pTask)
	{
		getFrame().executeTask(pTask); 
	}
	
	//////////////////
	// DATA LIFE //
	///////////////
	
	private boolean m_bLoaded = false;
	private boolean m_bDataRefresh = false;
	
	public boolean isLoaded()
	{
		return m_bLoaded;
	}
	
	/**
	 * Loads data via onRefreshData(). Asynchron
	 */
	public void refreshData()
	{
		refreshData(true);
	}
	
	/**
	 * Loads data via onRefreshData()
	 */
	public void refreshData(boolean bAsynchron)
	{
  	    // Already running ? =>Skip
		
		if (m_bDataRefresh)
		{
			return;
		}
		
		m_bDataRefresh = true;	
		
		if (bAsynchron)
		{
			// Background thread
			
			new Thread()
			{			
				public void run() 
				{
					try
					{
						onRefreshData();
					}
					finally
					{
						m_bDataRefresh = false;
					}
					m_bLoaded = true;
					log.fine("RefreshData OK [Name='"+MQCPanel.this.getName()+"']");
					refreshUI();
				}
			}.start();
		}
		else
		{
			// Synchronous
			
			try
			{
				onRefreshData();
			}
			finally
			{
				m_bDataRefresh = false;
			}
			m_bLoaded = true;
			log.fine("RefreshData OK [Name='"+getName()+"']");
		}
	}
		
	//////////////
	// UI LIFE //
	/////////////

	private static final Object REFRESH_UI_SYNC = new Object();
	
	/**
	 * Refreshes the UI content only, on the event dispatch thread
	 */
	public void refreshUI()
	{
  	    // Data refresh running or not displayable ? =>Skip
		
		if ((m_bDataRefresh) || (!m_pContentPanel.isDisplayable()))
		{
			return;
		}
		
		if (SwingUtilities.isEventDispatchThread())
		{
			onRefreshContent();
			((JComponent)getComponent()).revalidate();
			((JComponent)getComponent()).repaint();
			log.fine("RefreshContent OK [Name='"+getName()+"']");
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
	       	{
	       			public void run()
	       			{
	       					onRefreshContent();
	       					((JComponent)getComponent()).revalidate();
	       					((JComponent)getComponent()).repaint();
	       					log.fine("RefreshContent OK [Name='"+getName()+"']");
	       			}
	       	});
		}
	}
	
	//////////////////
	// NAVIGATION //
	////////////////
	
	/**
	 * Replace the panel by the panel given as parameter in the
	 * container.
	 */
	public void navigate(MQCPanel pPanel)
	{
		pPanel.setFrame(getFrame());
		
		m_pContainerPanel.removeAll();
		m_pContainerPanel.add((JPanel) pPanel.getComponent(), BorderLayout.CENTER);
	}
	
	/**
	 * Rebuild panel architecture 
	 */
	public void resetNavigation()
	{
		m_pContainerPanel.removeAll();
		m_pContainerPanel.add((JPanel) getInnerComponent(),BorderLayout.CENTER);	    	
		m_pContainerPanel.add(m_pHelperPanel,BorderLayout.SOUTH);	    	
	}
	
	/**
	 * Refreshes the frame's title
	 */
	private void refreshFrame()
	{
		getFrame().getTitlePanel().setTitle(getTitle());
	}

	////////////////
	// UI HELPER //
	///////////////
	
	public MQCHelperPanel getHelperPanel()
	{
		return m_pHelperPanel;
	}
	
	///////////////////////
	// EVENT HANDLERS 1 //
	//////////////////////
	
	/**
	 * Callback. Called when the frame is set
	 */
	protected void onInitialize()
	{
		// No implementation by default
	}
	
	/**
	 * Background data gathering method
	 */
	protected void onRefreshData()
	{
		// No implementation by default
	}
	
	/**
	 * UI relevant method. Called on every UI refresh
	 */
	protected void onRefreshContent()
	{
		// No implementation by default
	}

	/**
     * Callback when this component becomes visible or invisible. When invisible, the panel's timer will be inactive.
     * @param bVisible true if the component is made visible
     */
    protected void onVisible(boolean bVisible)
    {
    	// No implementation by default
    }
    
    ////////////////////
    // TITLE / ICON //
	///////////////////

    /**
     * The title is shown within the frame's title panel 
     */
	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}
	
    /**
     * The title is shown within the frame's title panel 
     */
	public String getTitle()
	{
		return m_strTitle;
	}
	
	/**
     * The icon is drawn in the watermark of the content area 
     */
	public void setIcon(String strIcon)
	{
		m_strIcon = strIcon;
	}
	
    /**
     * The icon is drawn in the watermark of the content area 
     */
	public String getIcon()
	{
		return m_strIcon;
	}
	
	///////////////
	// WATERMARK //
	///////////////
	
	 private ImageIcon _watermarkIcon = null;
	 
	/**
	  * Adds an icon to the watermark image background
	  * @param pIcon Icon to show in watermark
	  */
	 public void setWatermarkIcon(ImageIcon pIcon)
	 {
		 _watermarkIcon = pIcon;
	 }
	 
	 //////////////////////
	 // INNER CONTAINER //
	 /////////////////////
	 
	/**
	  * Draws the panel icon and the watermark icon as watermark of the 
	  * panel's content area.
	  */
	 class _WatermarkPanel extends JPanel 
	 {
		private boolean _initDone = false;
		private Image _image = null;

		@Override
		protected void paintComponent(Graphics g) 
		{
			super.paintComponent(g);
			
			if (!_initDone)
			{
				_initDone = true;
				
				// Get and generate panel icon
				
				ImageIcon pIcon = MQCIconUtil.getIcon(getIcon(),64);
				
				if (pIcon != null)
				{
					pIcon = IconsFactory.createGrayImage(pIcon.getImage());
					_image = pIcon.getImage();
				}
				
		        // Get and generate watermark icon
		        
		        ImageIcon pWatermark = _watermarkIcon;
		        
		        if (pWatermark != null)
		        {
		        	pWatermark = IconsFactory.createGrayImage(pWatermark.getImage());
		        	
		        	if (_image != null)
		        	{
		        		_image = IconsFactory.getCombinedIcon(this, pWatermark, pIcon, SwingConstants.HORIZONTAL, 10).getImage();
		        	}
		        	else
		        	{
		        		_image = pWatermark.getImage();
		        	}
		        }
			}
			
			if (_image != null)
			{
				// Use alpha composite for increased transparency
				
				Graphics2D g2 = (Graphics2D)g;
				AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f); // Pretty transparent
				Composite oac = g2.getComposite();
				g2.setComposite(ac);

				// @XXX Hardcoded offset for status description
				
				g.drawImage(_image, getWidth()-_image.getWidth(this), getHeight()-66, null); // @XXX HARDCODED !
				
				g2.setComposite(oac);
			}
		}
	}

	///////////////////
	// INNER HELPER //
	//////////////////
	
	class _InnerComponentWatcher implements HierarchyListener
	{
		 public void hierarchyChanged(HierarchyEvent e)
		 {
		    	if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
		    	{
		    		boolean bVisible = ((Component) getInnerComponent()).isShowing();
		    		onVisible(bVisible);
		    		
		    		if (bVisible)
		    		{
		    			refreshFrame();
		    			refreshUI();
		    		}
		    		else
		    		{
		    			setTimerEnabled(false);
		    		}
		    	}
		 }
	}
	
	/**
	 * Manages timer for recurrent updates
	 */
	protected void setTimerEnabled(boolean bEnable)
	{
		Timer pTimer = m_pTimer;
		
		if (bEnable)
		{
			if (pTimer == null)
			{
				m_pTimer = new Timer();
				m_pTimer.schedule(new _TimerTask(),5000,5000); // 5 second period 
			}
		}
		else
		{
			if (pTimer != null)
			{
				m_pTimer = null;
				pTimer.cancel();
			}
		}
	}
	
	/**
	  * Periodically refreshes the panel data
	  */
	class _TimerTask extends TimerTask
	{
		public void run()
		{
			refreshData();
		}
	}
}
