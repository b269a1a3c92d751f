package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class HostCellRenderer extends DefaultListCellRenderer
{
    private static int MODE_SIMPLE = 0;
    private static int MODE_DETAILED = 1;
    
    private int mode = MODE_DETAILED;

    public HostCellRenderer()
    {
        super();
        
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
    }
    
    private void setMode (int mode)
    {
        this.mode = mode;
    }
    
    private int getMode()
    {
        return this.mode;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus)
    {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        MQCHostInfo info = (MQCHostInfo) value;
        if (info != null)
        {
            this.setBorder(new EmptyBorder(5, 5, 5, 5));

            if (isSelected)
            {
                this.setBackground(MQCUIUtil.getBaseLightestColor());
            }

            this.setForeground(Color.black);

            String iconKey = "os/windows-7";
            String osName = ("" + info.getOSName()).toLowerCase();
            
            if (osName.contains("windows 8") || osName.contains("windows server 2012"))
            {
                iconKey = "os/windows-8";
            }

            ImageIcon icon = MQCIconUtil.getIcon(iconKey, 24);
            
            if (this.getMode() == MODE_DETAILED)
            {
                String text = "<strong>" + info.getHostname().toUpperCase() + "</strong>" + "<br/>";
                text += info.getOSName();
                this.setText("<html>" + text + "</html>");
            }
            else
            {
                this.setText(info.getHostname());
            }

            this.setIcon(icon);
        }

        return component;
    }

}
