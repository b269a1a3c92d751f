// Stand-in for com.jidesoft.animation.CustomAnimation (commercial JIDE): the show effect settings
// of an Alert. The stand-in Alert shows its popup without animation, so the settings carry nothing.
package com.jidesoft.animation;

public class CustomAnimation
{
	public void setEffect(int iEffect)
	{
	}

	public void setSpeed(int iSpeed)
	{
	}

	public void setSmoothness(int iSmoothness)
	{
	}
}
