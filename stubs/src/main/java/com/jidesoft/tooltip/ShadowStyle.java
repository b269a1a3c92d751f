// Stand-in for com.jidesoft.tooltip.ShadowStyle (commercial JIDE): the type of a balloon shadow.
package com.jidesoft.tooltip;

public interface ShadowStyle
{
}
