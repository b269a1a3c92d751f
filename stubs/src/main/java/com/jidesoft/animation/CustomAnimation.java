// Stand-in for com.jidesoft.animation.CustomAnimation (commercial JIDE): holds the show effect
// settings of an Alert. The stand-in Alert shows its popup without animation.
package com.jidesoft.animation;

public class CustomAnimation
{
	private int m_iEffect = 0;
	private int m_iSpeed = 0;
	private int m_iSmoothness = 0;

	public void setEffect(int iEffect)
	{
		m_iEffect = iEffect;
	}

	public void setSpeed(int iSpeed)
	{
		m_iSpeed = iSpeed;
	}

	public void setSmoothness(int iSmoothness)
	{
		m_iSmoothness = iSmoothness;
	}
}
