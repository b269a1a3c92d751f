/*
 * Maps base types to implementation class names, and creates instances of those types on request.
 * During construction it looks for a loader class named after the factory's runtime class with
 * "Loader" appended. If that loader exists, it registers mappings through setImplementation.
 * Otherwise onLoadDefault runs, and subclasses can override it. getInstance later looks up the
 * mapped name and instantiates it through MQCClassUtil.
 */
package com.ixroren.mqc.util;

import java.util.HashMap;
import java.util.logging.Logger;

public class MQCFactory implements MQCPublicApi
{
	private static Logger log			= Logger.getLogger("MQCFactory");

	private HashMap<Class, String> m_pClassMap	= new HashMap<>();

	public MQCFactory()
	{
		super();
		// load runs inside the constructor, so an overriding onLoadDefault, or a loader, runs
		// before the subclass's own field initialisers.
		load();
	}

	public String getName()
	{
		return getClass().getCanonicalName();
	}

	public String getSimpleName(final String strClassName)
	{
		// Example: "com.a.Foo" gives "Foo". A name with no dot is returned whole, because
		// lastIndexOf returns -1 and -1 + 1 is 0.
		return strClassName.substring(strClassName.lastIndexOf('.') + 1);
	}

	public void onLoadDefault()
	{
	}

	public void setImplementation(Class pBaseClass, Class pImplClass)
	{
		setImplementation(pBaseClass, pImplClass.getCanonicalName());
	}

	public Object getInstance(Class pBaseClass)
	{
		// An unmapped base class gives a null name, which MQCClassUtil turns into a null result.
		String strClassName = m_pClassMap.get(pBaseClass);
		return MQCClassUtil.getInstance(pBaseClass, strClassName);
	}

	private void setImplementation(final Class pBaseClass, final String strClassName)
	{
		// A second registration for the same base class replaces the first.
		m_pClassMap.put(pBaseClass, strClassName);
		log.info("[" + getSimpleName(getName()) + "] Class " + getSimpleName(pBaseClass.getName()) + " Implemented by: " + getSimpleName(strClassName));
	}

	private void load()
	{
		// For a subclass com.x.MyFactory, this looks for com.x.MyFactoryLoader.
		String strClassName = getName() + "Loader";

		log.fine("load Factory [Name=" + getSimpleName(strClassName) + "] ...");

		MQCFactoryLoader pLoader = (MQCFactoryLoader)MQCClassUtil.getInstance(MQCFactoryLoader.class, strClassName);
		if (pLoader != null)
		{
			pLoader.load(this);
			log.info("load Factory [Name=" + getSimpleName(strClassName) + ", Classes=" + m_pClassMap.size() + "] OK (Name: " + pLoader.getClass().getName() + ")" );
		}
		else
		{
			onLoadDefault();
			log.info("load Factory [Name=" + getSimpleName(strClassName) + ", Classes=" + m_pClassMap.size() + "] Default OK");
		}
	}
}
