/*
 * Builds the support panel from partner properties, falling back to built-in defaults when a
 * property is absent. onInitialize chooses the header image, stacks text rows vertically, and
 * finishes with two link rows built by createLinkRow. Each link row opens its URL through an
 * MQCOpenUrlAction.
 */
package com.ixroren.mqc.client.ui.support;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.partner.PartnerInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCPanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class SupportPanel extends MQCPanel
{
	// constructors
	public SupportPanel()
	{
		setTitle( MQCUILocale.getString( "TITLE.SUPPORT" ) );
	}

	// implementation
	@Override
	protected final void onInitialize()
	{
		super.onInitialize();

		// icon
		ImageIcon watermarkIcon = null;
		PartnerInfo partnerInfo = PartnerInfo.getInstance();
		URL iconUrl = partnerInfo.resolveUrl( "LOGO" );
		// The partner logo becomes a watermark only when its URL resolves and the image loads;
		// otherwise the named "support" icon is used.
		if ( iconUrl != null )
		{
			watermarkIcon = MQCIconUtil.getImage( iconUrl );
		}
		if ( watermarkIcon != null )
		{
			setWatermarkIcon( watermarkIcon );
		}
		else
		{
			setIcon( "support" );
		}

		JPanel panel = (JPanel)getInnerComponent();
		panel.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
		// Lays children top to bottom with 10-pixel gaps; every row is added as FIX, so it keeps
		// its preferred height instead of stretching.
		JideBoxLayout layout = new JideBoxLayout( panel, JideBoxLayout.Y_AXIS, 0 );
		layout.setGap( 10 );
		panel.setLayout( layout );

		String tagLine = PartnerInfo.getInstance().getProperty( "TAGLINE", "Vendor Support" );
		// Wrapping the text in HTML makes the JLabel render it bold and italic.
		panel.add( new JLabel( "<html><strong><i>" + tagLine + "</i></strong>" ), JideBoxLayout.FIX );

		String helpText = PartnerInfo.getInstance().getProperty( "SUPPORT_HELP", "If you have any question, please do not hesitate to contact us" );
		panel.add( new JLabel( "<html>" + helpText + "</html>" ), JideBoxLayout.FIX );

		String phoneLabel = PartnerInfo.getInstance().getProperty( "SUPPORT_PHONE", null );
		// The phone row has no default, so it appears only when the partner supplies
		// SUPPORT_PHONE.
		if ( phoneLabel != null )
			panel.add( new JLabel( "<html>" + phoneLabel + "</html>" ), JideBoxLayout.FIX );

		String emailLabel = PartnerInfo.getInstance().getProperty( "SUPPORT_EMAIL", "support@vendor.example" );
		// The email address is shown as a plain label with an icon and cannot be clicked.
		JLabel label = new JLabel( emailLabel );
		label.setIcon( MQCIconUtil.getIcon( "email", 16, 2 ) );
		panel.add( label, JideBoxLayout.FIX );

		String chatUrl = PartnerInfo.getInstance().getProperty( "SUPPORT_CHAT", MQCUILocale.getString( "URL.CHAT" ) );
		MQCOpenUrlAction chatAction = new MQCOpenUrlAction();
		chatAction.setUrl( chatUrl );
		// The chat row shows a fixed caption, while the website row below shows the URL itself as
		// its text.
		panel.add( createLinkRow( "chat", "Online chat...", chatAction ), JideBoxLayout.FIX );
		
		String siteUrl = PartnerInfo.getInstance().getProperty( "SUPPORT_WEBSITE", MQCUILocale.getString( "URL.CHAT" ) );
		MQCOpenUrlAction webAction = new MQCOpenUrlAction();
		webAction.setUrl( siteUrl );
		panel.add( createLinkRow( "web", siteUrl, webAction ), JideBoxLayout.FIX );
	}

	/**
	 * Returns a transparent, left-aligned row with no gaps, holding an icon and a hyperlink-style
	 * button whose click calls action.onAction().
	 */
	private JComponent createLinkRow( String iconName, String label, MQCAction action )
	{
		JPanel panel = new JPanel();
		panel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
		panel.setOpaque( false );
		panel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

		JLabel icon = new JLabel();
		icon.setIcon( MQCIconUtil.getIcon( iconName, 16, 2 ) );
		panel.add( icon );

		JideButton button = new JideButton();
		button.setButtonStyle( JideButton.HYPERLINK_STYLE );
		button.setText( label );
		panel.add( button );

		button.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev )
			{
				action.onAction();
			}
		} );

		return panel;
	}
}
