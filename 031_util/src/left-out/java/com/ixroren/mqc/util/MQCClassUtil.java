/*
 * Creates an object by reflection from a class name and returns it only when it is an instance of
 * the given base class. In every other case it returns null.
 */
package com.ixroren.mqc.util;

import java.util.logging.Logger;

public class MQCClassUtil
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.util.ClassUtil");

	public static Object getInstance(final Class pBaseClass, final String strClassName)
	{
		Object pInstance = null;

		if (strClassName != null)
		{
			try
			{
				Class pClass = Class.forName(strClassName);
				if (pClass != null)
				{
					pInstance = pClass.newInstance();
					if (pInstance != null)
					{
						// A class that loads but is not a subtype of pBaseClass is dropped, so
						// callers can cast the result safely.
						if (!pBaseClass.isInstance(pInstance))
						{
							pInstance = null;
						}
					}
				}
			}
			catch (Throwable t)
			{
				// Any failure ends up here: an unknown class, a missing no-arg constructor, or an
				// exception thrown while constructing. Each is logged at FINE only and yields
				// null.
				log.fine("getInstance [BaseClass=" + pBaseClass.getName() + ", ClassName=" + strClassName + "] Failed: " + t.getMessage());
			}
		}

		return pInstance;
	}
}
