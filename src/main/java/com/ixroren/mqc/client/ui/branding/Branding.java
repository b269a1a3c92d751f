/*
 * Applies partner branding to the main window and its panels, reading every title and image from
 * the PartnerUtil singleton. decorateHeader fills the sidebar and window titles, sets a processed
 * partner icon or a named fallback, and shows the footer only when partner data is loaded. The two
 * logo methods look up the LOGO image, and both end with no icon when it cannot be resolved.
 */
package com.ixroren.mqc.client.ui.branding;

import com.jidesoft.icons.IconsFactory;
import com.ixroren.mqc.client.partner.PartnerUtil;
import com.ixroren.mqc.installer.MQCInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.MainFrame;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

import java.net.URL;

import javax.swing.ImageIcon;

public final class Branding
{
    public static void decorateHeader(MainFrame mainFrame)
    {
        MQCSession session = (MQCSession)mainFrame.getUserData();
        String partnerTitle = PartnerUtil.getInstance().getTitle("MyQuickCloud");
        // The sidebar title joins the partner title and username, so title X and user bob give "X
        // (bob)".
        mainFrame.getSideBar().setTitleText(partnerTitle + " (" + session.getAccount().getUserInfo().getUsername() + ")");
        mainFrame.setTitle(partnerTitle + " " + MQCInstaller.getInstalledVersion());

        ImageIcon icon = null;
        URL url = PartnerUtil.getInstance().getImageUrl("ICON32");
        if (url != null) icon = MQCIconUtil.getImage(url);
        // The icon stays null when there is no ICON32 URL or MQCIconUtil returns no image, and the
        // sidebar then falls back to the "cloud-flat" icon name.
        if (icon != null)
        {
            // The partner icon is grayed and then brightened by 100, each step building a new icon
            // from the previous one's image.
            icon = IconsFactory.createGrayImage(icon.getImage());
            icon = IconsFactory.createBrighterImage(icon.getImage(), 100);
            mainFrame.getSideBar().setIcon(icon);
        }
        else mainFrame.getSideBar().setIconName("cloud-flat");
        mainFrame.getFooter().setVisible(PartnerUtil.getInstance().isLoaded());
    }

    public static void applyLogo(RefreshablePanel panel)
    {
        // The panel keeps its current icon when the panel is null, there is no LOGO URL, or no
        // image loads.
        if (panel == null) return;
        URL url = PartnerUtil.getInstance().getImageUrl("LOGO");
        if (url == null) return;
        ImageIcon icon = MQCIconUtil.getImage(url);
        if (icon == null) return;
        panel.setIcon(icon);
    }

    /**
     * Returns null when there is no LOGO URL or no image loads, so callers must handle null.
     */
    public static ImageIcon getLogoIcon()
    {
        ImageIcon icon = null;
        URL url = PartnerUtil.getInstance().getImageUrl("LOGO");
        if (url != null) icon = MQCIconUtil.getImage(url);
        return icon;
    }

}
