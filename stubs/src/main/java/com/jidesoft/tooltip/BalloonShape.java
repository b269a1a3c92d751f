// Stand-in for com.jidesoft.tooltip.BalloonShape (commercial JIDE): the side of the balloon that
// points at its owner (SwingConstants.LEFT: the balloon opens to the right of the owner, else
// below it) and the roundness of its corners.
package com.jidesoft.tooltip;

public abstract class BalloonShape
{
	private int m_iPosition = 0;
	private int m_iCornerSize = 0;

	public void setPosition(int iPosition)
	{
		m_iPosition = iPosition;
	}

	public int getPosition()
	{
		return m_iPosition;
	}

	public void setCornerSize(int iCornerSize)
	{
		m_iCornerSize = iCornerSize;
	}

	public int getCornerSize()
	{
		return m_iCornerSize;
	}
}
