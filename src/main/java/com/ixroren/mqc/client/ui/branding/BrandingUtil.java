/*
 * Applies partner branding to the client's frames and panels. Each method asks the PartnerInfo
 * singleton to resolve a resource key ("ICON32" or "LOGO") to a URL and loads it through
 * MQCIconUtil. When no URL or image results, the frame falls back to a built-in icon, the
 * watermark is left unset and getLogoIcon returns null.
 */
package com.ixroren.mqc.client.ui.branding;

import com.jidesoft.icons.IconsFactory;
import com.ixroren.mqc.client.partner.PartnerInfo;
import com.ixroren.mqc.installer.MQCInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCFrame;
import com.ixroren.mqc.ui.util.MQCPanel;

import java.net.URL;

import javax.swing.ImageIcon;

public final class BrandingUtil
{
  public static void decorateFrame(MQCFrame frame)
  {
    // The frame's user object must be an MQCSession, because its account email is shown after the
    // title in the toolbar.
    MQCSession session = (MQCSession)frame.getUserObject();
    PartnerInfo pinfo = PartnerInfo.getInstance();
    
    String title = pinfo.getTitle("SkyDesk");
    frame.getToolbarPanel().setTitle(title+" ("+session.getAccount().getUserInfo().getEmail()+")");
    frame.setTitle(title+" "+MQCInstaller.getInstalledVersion());
    
    PartnerInfo partnerInfo = PartnerInfo.getInstance();
    URL url = partnerInfo.resolveUrl("ICON32");
    ImageIcon img = null;
    if (url!=null)
      img = MQCIconUtil.getImage(url);
    
    if (img!=null)
    {
      // The partner icon is grayed and then brightened by 100 before it goes into the toolbar.
      // Without a URL or image, the built-in "cloud-flat" icon is used instead.
      img = IconsFactory.createGrayImage(img.getImage());
      img = IconsFactory.createBrighterImage(img.getImage(), 100);
      frame.getToolbarPanel().setIcon(img);
    } else {
      frame.getToolbarPanel().setIcon("cloud-flat");
    }
    
    // The footer is shown only when the partner info reports that it is loaded.
    frame.getFooterPanel().setVisible(PartnerInfo.getInstance().isLoaded());
  }
  
  public static void applyWatermark(MQCPanel panel)
  {
    if (panel == null) {
      return;
    }
    
    PartnerInfo pinfo = PartnerInfo.getInstance();
    
    String imageId = "LOGO";
    URL url = pinfo.resolveUrl(imageId);
    if (url!=null)
    {
      ImageIcon image = MQCIconUtil.getImage(url);
      if (image!=null)
      {
        panel.setWatermarkIcon(image);
      }
    }
  }
  
  public static ImageIcon getLogoIcon()
  {
    ImageIcon ico = null;
    PartnerInfo pinfo = PartnerInfo.getInstance();
    URL url = pinfo.resolveUrl("LOGO");
    if (url!=null)
    {
      ico = MQCIconUtil.getImage(url);
    }
    return ico;
  }
}
