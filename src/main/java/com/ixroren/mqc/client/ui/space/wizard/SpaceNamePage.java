/*
 * Wizard page with a single Name property, whose value it stores in its own space info object that
 * the wizards read through getSpaceInfo.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPropertyPane;

import javax.swing.JTextField;

public final class SpaceNamePage extends SpaceWizardPage
{
	// private member data
	private static final String KEY_NAME = "NAME";

	private MQCPropertyPane propertyPane;
	
	/**
	 * This object is separate from the base class's space info, and getSpaceInfo returns it, so
	 * copySpaceInfo called on this page does not change what getSpaceInfo returns.
	 */
	private MQCSpaceInfo spaceInfo2 = new MQCSpaceInfo();

	
	/*
	 * (non-Javadoc)
	 * @see SpaceWizardPage#getSpaceInfo()
	 */
	@Override
	public final MQCSpaceInfo getSpaceInfo()
	{
		return spaceInfo2;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see HostPanel#getTitle2()
	 */
	@Override
	public final String getTitle2()
	{
		return MQCUILocale.getString("TITLE.SPACE.WIZARD.CONFIGURE");
	}
	

	/*
	 * (non-Javadoc)
	 * @see HostPanel#getDescription()
	 */
	@Override
	public final String getDescription()
	{
		return MQCUILocale.getString("TEXT.SPACE.WIZARD.CONFIGURE");
	}

	
	/*
	 * (non-Javadoc)
	 * @see HostPanel#populate()
	 */
	@Override
	public final void populate()
	{
		
		// The pane is created only here, so isDataReady and isAvailable depend on populate having
		// run first.
		propertyPane = new MQCPropertyPane();
		addComponent(propertyPane,false);
	}

	
	/*
	 * (non-Javadoc)
	 * @see HostPanel#isDataReady()
	 */
	@Override
	public final boolean isDataReady()
	{
		String value = "";
		JTextField field = null;

		field = new JTextField();
		propertyPane.addProperty(	KEY_NAME, 
									"Name", 
									field, 
									value);
		
		return false;
	}
	

	/*
	 * (non-Javadoc)
	 * @see HostPanel#isAvailable()
	 */
	@Override
	public final boolean isAvailable()
	{
		// Whatever the Name field holds, including an empty value, becomes the space name, and the
		// method returns true without checking it.
		String name = propertyPane.getPropertyValue(KEY_NAME);
		
		// update space information
		spaceInfo2.setName(name);

		return true;
	}

}
