/*
 * Reads the JAR manifest of the archive a class was loaded from. It returns either the attributes
 * of one named section or the list of section names. Both lookups reload the manifest on every
 * call through loadManifest. loadManifest takes the class's own .class resource URL, cuts it at
 * the last '!' and appends the manifest path. When the class was not loaded from a jar URL, or the
 * manifest cannot be read, both lookups return null.
 */
package com.ixroren.mqc.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Logger;

public class MQCManifestUtil
{
	public static final Logger log				= Logger.getLogger("com.ixroren.mqc.ManifestUtil");

	/**
	 * Standard manifest attribute names, usable as keys with Attributes.getValue on the result of
	 * getAttributes.
	 */
	public static final String HEADER_NAME			= "Name";

	public static final String HEADER_SPEC_TITLE		= "Specification-Title";
	public static final String HEADER_SPEC_VERSION		= "Specification-Version";
	public static final String HEADER_SPEC_VENDOR		= "Specification-Vendor";

	public static final String HEADER_IMPL_TITLE		= "Implementation-Title";
	public static final String HEADER_IMPL_VERSION		= "Implementation-Version";
	public static final String HEADER_IMPL_VENDOR		= "Implementation-Vendor";
	public static final String HEADER_IMPL_DATE		= "Implementation-Date";

	public static Attributes getAttributes(final Class pClass, final String strSection)
	{
		Attributes pAttributes = null;

		Manifest pManifest = loadManifest(pClass);
		if (pManifest != null)
		{
			// Returns null when the manifest has no section with that name.
			pAttributes = pManifest.getAttributes(strSection);
		}

		return pAttributes;
	}

	public static List<String> getSections(final Class pClass)
	{
		ArrayList<String> pSectionList = null;

		Manifest pManifest = loadManifest(pClass);
		if (pManifest != null)
		{
			pSectionList = new ArrayList<String>();

			// getEntries holds only the named per-entry sections; the main section is not among
			// them.
			Map<String, Attributes> pEntryMap = pManifest.getEntries();
			for (String strSection : pEntryMap.keySet())
			{
				pSectionList.add(strSection);
			}
		}

		return pSectionList;
	}

	public static Manifest loadManifest(final Class pClass)
	{
		Manifest pManifest = null;

		String strClassName = pClass.getSimpleName() + ".class";
		// The "" + concatenation turns a null resource URL into the string "null", which then
		// fails the jar check instead of throwing.
		String strClassPath = "" + pClass.getResource(strClassName);

		if (strClassPath.startsWith("jar"))
		{
			int iIndex = strClassPath.lastIndexOf('!');
			if (iIndex >= 0)
			{
				// Example: "jar:file:/lib/app.jar!/com/x/Foo.class" becomes
				// "jar:file:/lib/app.jar!/META-INF/MANIFEST.MF".
				String strManifest = strClassPath.substring(0, iIndex + 1) + "/META-INF/MANIFEST.MF";
				try
				{
					URL pURL = new URL(strManifest);
					pManifest = new Manifest(pURL.openStream());
				}
				catch (Throwable t)
				{
					log.info("loadManifest [Class=" + pClass.getName() + "] Failed: " + t.getMessage());
				}
			}
			else
			{
				log.info("loadManifest [Class=" + pClass.getName() + "] Failed: Invalid ClassPath '" + strClassPath + "'");
			}
		}
		else
		{
			log.info("loadManifest [Class=" + pClass.getName() + ", ClassName=" + strClassName + ", Path=" + strClassPath + "] Failed: No Jar Found");
		}

		return pManifest;
	}
}
