/*
 * Shows a caller-supplied panel, optionally wrapped in a titled pane, centred inside this panel at
 * no less than 250 by 75 pixels. Its own background is a solid fill with a snapshot of the parent
 * container drawn over it at 25% opacity, so the content behind shows faintly. open stores the
 * parent and callback that close and paintComponent later use. close hides the panel and runs the
 * stored callback once; hiding the hosted panel asks the frame to hide the dialog.
 */
package com.ixroren.mqc.ui.impl;

import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.util.MQCFrame;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MQCPopupDialog extends JPanel {

	private Runnable m_rCallback = null;
	private Container m_pContainer = null;
	MQCFrame m_pFrame = null;

	private final static int MINIMUM_HEIGHT_PANEL = 75;
	private final static int MINIMUM_WIDTH_PANEL = 250;

	public MQCPopupDialog(MQCFrame pFrame)
	{
		m_pFrame = pFrame;

		// Opaque tells Swing that paintComponent covers every pixel, so nothing behind this panel
		// is painted first.
		setOpaque(true);
		setBackground(MQCUIUtil.getBaseLightestColor());

		setLayout(new GridBagLayout());
	}

	public void open(Container pParent, String strIcon, String strTitle, JPanel pPanel, Runnable rCallback)
	{
		// Each open replaces whatever a previous open added.
		this.removeAll();

		m_pContainer = pParent;
		m_rCallback = rCallback;

		JPanel pCustomPanel = null;

		if (strTitle != null)
		{
			// Inner components become non-opaque so the titled pane's background shows through
			// them.
			JideSwingUtilities.setOpaqueRecursively(pPanel, false);

			pCustomPanel = MQCUIUtil.createTitledPane(strTitle, strIcon, pPanel);
		}
		else
		{
			pCustomPanel = pPanel;
		}

		pPanel.setVisible(true);
		pPanel.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent event) {

				m_pFrame.hideCustomDialog();
			}

			public void componentResized(ComponentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
				    public void run() {
				    }
				});
			}
			
		});

		Dimension pPanelDialogDimension = clampSize(pCustomPanel.getPreferredSize());

		// With default GridBagConstraints the child gets no fill and sits centred at its preferred
		// size; setting the minimum as well keeps GridBagLayout from shrinking it when space is
		// short.
		pCustomPanel.setPreferredSize(pPanelDialogDimension);
		pCustomPanel.setMinimumSize(pPanelDialogDimension);

		this.setLayout(new GridBagLayout());

		this.add(pCustomPanel, new GridBagConstraints());
		


	}

	public void close() {

		this.setVisible(false);

		// The field is cleared before the callback runs, so a callback that calls close again
		// finds nothing and does not run twice.
		Runnable rCallback = m_rCallback;

		m_rCallback = null;

		if (rCallback != null)
		{
			rCallback.run();
		}

	}

	/**
	 * Raises each dimension separately to its minimum: 200x100 becomes 250x100. If both already
	 * meet the minimums, the same Dimension instance is returned.
	 */
	private Dimension clampSize(Dimension pDimensionPanel)
	{

		int dHeightPanel = (int) pDimensionPanel.getHeight();
		int dWidthPanel = (int) pDimensionPanel.getWidth();

		Dimension pPanelDimension;

		if (dHeightPanel >= MINIMUM_HEIGHT_PANEL && dWidthPanel >= MINIMUM_WIDTH_PANEL)
		{
			pPanelDimension = pDimensionPanel;
		}
		else
		{
			if (dWidthPanel < MINIMUM_WIDTH_PANEL) dWidthPanel = MINIMUM_WIDTH_PANEL;
			if (dHeightPanel < MINIMUM_HEIGHT_PANEL) dHeightPanel = MINIMUM_HEIGHT_PANEL;

			pPanelDimension = new Dimension(dWidthPanel, dHeightPanel);
		}

		return pPanelDimension;
	}

    private BufferedImage image;

    private void grabBackground(Component pParent) {
        
    	if (pParent == null) return;

        int iWidth = this.getWidth();
        int iHeight = this.getHeight();
        
        // Создаем изображение для захвата графики родительского компонента
        if (image == null || image.getWidth() != iWidth || image.getHeight() != iHeight) {
        	image = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
        }

        // If the parent is not displayable or not valid, the image keeps its previous pixels.
        if (image != null && pParent.isDisplayable() && pParent.isValid()) {
	        
	        Graphics2D g2 = image.createGraphics();
	        
	        // Очищаем фон
	        g2.setColor(pParent.getBackground());
	        // Filling with the parent's colour first means areas the parent leaves unpainted show
	        // that colour instead of transparent pixels.
	        g2.fillRect(0, 0, iWidth, iHeight);
	        
	        // Проходим рекурсивно по дочерним компонентам и заполняем изображение
			pParent.paint(g2);
	        
	        g2.dispose();
        }
    }

    private boolean m_bBackgroundInvalid = true;
    
    private void invalidateBackground() {
    	m_bBackgroundInvalid = true;
    }

    private boolean isBackgroundInvalid() {
        return m_bBackgroundInvalid;
    }
        
    
    public void paintComponent(Graphics g) {
    	
        // capture parent background each time if it is invalid or 
    	// it was not captured yet (image is null)
    	if (image == null || isBackgroundInvalid()) {
        	// The flag starts true, so the first paint captures the parent.
        	grabBackground(m_pContainer);
        }

    	Graphics2D g2 = (Graphics2D)g.create();

        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
        g2.drawImage(image, 0, 0, null);

        g2.dispose();

    }
}
