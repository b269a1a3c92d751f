// Stand-in for com.jidesoft.tooltip.shadows.LeftBottomBackward (commercial JIDE): a shadow style.
package com.jidesoft.tooltip.shadows;

import com.jidesoft.tooltip.ShadowStyle;

public class LeftBottomBackward implements ShadowStyle
{
}
