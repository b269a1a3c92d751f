package com.ixroren.mqc.ui.locale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MQCUILocaleTest
{
	@Test public void keyWithoutValueComesBackAsKey()
	{
		assertEquals("MSG.NO_SUCH_TEXT", MQCUILocale.getString("MSG.NO_SUCH_TEXT"));
		assertEquals("Cancel", MQCUILocale.getString("button.cancel"));
	}
}
