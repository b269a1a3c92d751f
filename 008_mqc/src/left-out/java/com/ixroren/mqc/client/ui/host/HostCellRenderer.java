/*
 * Renders each host list entry as a label with a 24-pixel OS icon and either the plain hostname
 * or, in detailed mode, HTML with the upper-case hostname in bold above the OS name. Each call
 * starts from the default label and then overrides the border, selection background, text colour,
 * icon and text for a non-null entry.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class HostCellRenderer extends DefaultListCellRenderer {

    private static int MODE_COMPACT = 0;
    private static int MODE_DETAILED = 1;
    
    /**
     * Defaults to MODE_DETAILED, which gives the two-line HTML text.
     */
    private int mode = MODE_DETAILED;

    // constructor(s)

    public HostCellRenderer() {
        super();
        setBorder(new EmptyBorder(5, 5, 5, 5));
    }
    
    /**
     * @param mode the mode to set
     */
    
    private void setMode(int mode) {
        this.mode = mode;
    }
    
    private int getMode() {
        return this.mode;
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object entry,
                                                  int index, boolean selected,
                                                  boolean hasFocus) {
        
        // The default renderer first sets text, colours and border from the entry. Everything
        // below overrides those on this same component, which is then returned.
        Component ref = super.getListCellRendererComponent(list, entry, index, selected, hasFocus);
                
        // Entries must be MQCHostInfo or null. A null entry keeps the default rendering.
        MQCHostInfo host = (MQCHostInfo) entry;
        
        if (host != null) {
    
            // Set again on every call because the default renderer resets the border each time it
            // is called.
            setBorder(new EmptyBorder(5, 5, 5, 5));
            
            if (selected) {
                // Only the selected background is replaced; unselected rows keep the list's
                // default background.
                setBackground(Theme.getBluePale());
            }
            
            setForeground(Color.black);
    
            // Server OS Icon
            
            String key = "os/windows-7";
            // Prefixing with an empty string turns a null OS name into the text null, so
            // toLowerCase cannot fail. For example, Windows Server 2012 R2 becomes windows server
            // 2012 r2 and picks os/windows-8, while anything else keeps os/windows-7.
            String osName = "" + host.getOSName();
            osName = osName.toLowerCase();
            if (osName.contains("windows 8") ||
                osName.contains("windows server 2012")) {
                key = "os/windows-8";
            }
            
            ImageIcon agentIcon = MQCIconUtil.getIcon(key, 24);
        
            if (getMode() == MODE_DETAILED) {
            
                String displayText = "<strong>" + host.getHostname().toUpperCase() + "</strong><br/>";  
                displayText += host.getOSName();
                        
                displayText = "<html>" + displayText + "</html>";
                setText(displayText);
                        
            }
            else {
                setText(host.getHostname());
            }
        
            setIcon(agentIcon);
            
        }
        
        return ref;
    }
}
