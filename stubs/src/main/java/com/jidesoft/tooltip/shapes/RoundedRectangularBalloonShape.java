// Stand-in for com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape (commercial JIDE).
package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;

public class RoundedRectangularBalloonShape extends BalloonShape
{
}
