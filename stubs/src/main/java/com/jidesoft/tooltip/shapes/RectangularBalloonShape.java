// Stand-in for com.jidesoft.tooltip.shapes.RectangularBalloonShape (commercial JIDE). The stand-in
// balloon is drawn as a plain box, so the arrow and size ratios are only kept.
package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;

public class RectangularBalloonShape extends BalloonShape
{
	private double m_dBalloonSizeRatio = 1.0;
	private double m_dArrowLeftRatio = 0.5;
	private double m_dArrowRightRatio = 0.5;
	private double m_dVertexPosition = 0.5;

	public void setBalloonSizeRatio(double dRatio)
	{
		m_dBalloonSizeRatio = dRatio;
	}

	public void setArrowLeftRatio(double dRatio)
	{
		m_dArrowLeftRatio = dRatio;
	}

	public void setArrowRightRatio(double dRatio)
	{
		m_dArrowRightRatio = dRatio;
	}

	public void setVertexPosition(double dPosition)
	{
		m_dVertexPosition = dPosition;
	}
}
