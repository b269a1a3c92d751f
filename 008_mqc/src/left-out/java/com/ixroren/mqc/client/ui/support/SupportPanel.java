/*
 * Builds a support contact page from partner properties, each with a built-in default. In order,
 * it shows a tagline, help text, an optional phone line, an email line, and two hyperlink rows for
 * chat and website. Every row goes into a vertical box with FIX sizing. Each link row pairs an
 * icon with a hyperlink-style JideButton whose SupportButtonListener runs a LinkAction parsed from
 * the matching URL property.
 */
package com.ixroren.mqc.client.ui.support;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.partner.PartnerUtil;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.LinkAction;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

import java.awt.FlowLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Support contact panel
 */
public final class SupportPanel extends RefreshablePanel
{

    // ---------------------------------------------------------------------------
    public SupportPanel()
    {
        setTitle3(Messages.getString("TITLE.SUPPORT"));
    }

    // ---------------------------------------------------------------------------
    @Override
	protected final void onAttached()
	{
		// Runs the base attach work before adding this panel's content.
		super.onAttached();

        // set partner logo
        ImageIcon partnerIcon = null;
        // The logo is used only if the URL resolves and the image loads; otherwise the subtitle
        // "support" is shown.
        URL url = PartnerUtil.getInstance().resolveUrl("LOGO");
        if (url != null)
            partnerIcon = MQCIconUtil.getImage(url);
        if (partnerIcon != null) setIcon2(partnerIcon);
        else setSubtitle("support");

        // create background for HTML
        JPanel panel = (JPanel)getBackgroundPanel();
        // 10-pixel padding on all sides; the layout is created with gap 0 and then set to 10
        // between rows.
        panel.setBorder(new EmptyBorder(10,10,10,10));
        JideBoxLayout layout = new JideBoxLayout(panel,JideBoxLayout.Y_AXIS,0);
        layout.setGap(10);
        panel.setLayout(layout);

        // tagline
        String label = PartnerUtil.getInstance().getProperty("TAGLINE","MyQuickCloud Support");
        // The property text is wrapped in HTML bold italic, so any markup inside the property
        // value is also rendered by JLabel.
        JLabel tagLabel = new JLabel("<html><strong><i>" + label + "</i></strong>");
        panel.add(tagLabel,JideBoxLayout.FIX);

        label = PartnerUtil.getInstance().getProperty("SUPPORT_HELP","If you have any question, please do not hesitate to contact us");
        JLabel helpLabel = new JLabel("<html>" + label + "</html>");
        panel.add(helpLabel,JideBoxLayout.FIX);

        // The default is null, so the phone row appears only when the property is defined.
        label = PartnerUtil.getInstance().getProperty("SUPPORT_PHONE",null);
        if (label != null)
        {
            JLabel phoneLabel = new JLabel("<html>" + label + "</html>");
            panel.add(phoneLabel,JideBoxLayout.FIX);
        }

        // The email is plain label text with an icon, not a clickable link.
        label = PartnerUtil.getInstance().getProperty("SUPPORT_EMAIL","support@helpdesk.example");
        JLabel emailLabel = new JLabel(label);
        emailLabel.setIcon(MQCIconUtil.getIcon("email",16,2));
        panel.add(emailLabel,JideBoxLayout.FIX);

        // The chat URL falls back to the URL.CHAT message; the button shows a fixed caption.
        String url_value = PartnerUtil.getInstance().getProperty("SUPPORT_CHAT",Messages.getString("URL.CHAT"));
        LinkAction chatLink = new LinkAction();
        chatLink.parseUrl(url_value);
        panel.add(createLinkRow("chat","Online chat...",chatLink),JideBoxLayout.FIX);

        // This row's button caption is the URL value itself, and its fallback is also the URL.CHAT
        // message.
        url_value = PartnerUtil.getInstance().getProperty("SUPPORT_WEBSITE",Messages.getString("URL.CHAT"));
        LinkAction siteLink = new LinkAction();
        siteLink.parseUrl(url_value);
        panel.add(createLinkRow("web",url_value,siteLink),JideBoxLayout.FIX);

    }



    // ---------------------------------------------------------------------------
    private JComponent createLinkRow(String iconName, String labelText, CardAction action)
    {
        // Transparent, borderless panel in left-aligned flow layout with zero gaps, so the icon
        // and button sit flush together.
        JPanel linkPanel = new JPanel();
        linkPanel.setBorder(new EmptyBorder(0,0,0,0));
        linkPanel.setOpaque(false);
        linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));

        JLabel linkIcon = new JLabel();
        linkIcon.setIcon(MQCIconUtil.getIcon(iconName,16,2));
        linkPanel.add(linkIcon);

        JideButton linkButton = new JideButton();
        // Hyperlink style makes the button look like link text.
        linkButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        linkButton.setText(labelText);
        linkPanel.add(linkButton);
        // Each row gets its own listener, bound to the action passed in.
        linkButton.addActionListener(new SupportButtonListener(this,action));

        return linkPanel;
    }

}
