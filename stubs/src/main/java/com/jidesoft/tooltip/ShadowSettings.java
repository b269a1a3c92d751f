// Stand-in for com.jidesoft.tooltip.ShadowSettings (commercial JIDE). The stand-in balloon draws
// no shadow, so the settings carry nothing.
package com.jidesoft.tooltip;

public class ShadowSettings
{
}
