// Stand-in for com.jidesoft.utils.Lm, the licence check of the commercial JIDE components.
// It accepts no key: every call reports the licence as not verified and returns.
package com.jidesoft.utils;

import java.util.logging.Logger;

public final class Lm
{
	private static final Logger log = Logger.getLogger("com.jidesoft.utils.Lm");

	public static void verifyLicense(String strCompany, String strProduct, String strKey)
	{
		log.warning("JIDE licence not verified [Company='" + strCompany + "', Product='" + strProduct + "']");
	}
}
