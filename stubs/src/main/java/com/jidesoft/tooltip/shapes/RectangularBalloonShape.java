// Stand-in for com.jidesoft.tooltip.shapes.RectangularBalloonShape (commercial JIDE). The stand-in
// balloon is drawn as a plain box, so the arrow and size ratios carry nothing.
package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;

public class RectangularBalloonShape extends BalloonShape
{
	public void setBalloonSizeRatio(double dRatio)
	{
	}

	public void setArrowLeftRatio(double dRatio)
	{
	}

	public void setArrowRightRatio(double dRatio)
	{
	}

	public void setVertexPosition(double dPosition)
	{
	}
}
