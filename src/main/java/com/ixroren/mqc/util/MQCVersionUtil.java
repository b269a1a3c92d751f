package com.ixroren.mqc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;

/**
 * Utility for handling with version information.
 *
 */
public class MQCVersionUtil implements MQCPublicApi
{

    public static int getVersionMajor(String version) {
    	return parseVersionPart(version, 0);
    }

    public static int getVersionMinor(String version) {
    	return parseVersionPart(version, 1);
    }

    public static int getVersionBuild(String version) {
    	return parseVersionPart(version, 2);
    }

    /**
     * Collects the version info of all manifest sections.
     * @param clazz
     * @return list of version infos or null if no sections were found
     */
    public static List<MQCVersionInfo> getVersionInfoList(Class clazz)
    {
        List<MQCVersionInfo> result = null;
        List<String> sections = MQCManifestUtil.getSections(clazz);
        if (sections!=null)
        {
	        result = new ArrayList<MQCVersionInfo>();
	        for (String sect : sections)
	        {
				MQCVersionInfo info = getVersionInfo(clazz, sect);
				if (info != null)
				{
					result.add(info);
				}
	        }
        }
        return result;
    }

    /**
     * Get the version number from the jar file. The jar/war file needs a
     * manifest file with a version info. To set the version info you can modify
     * your pom.xml file to add a manifest file like this:
     * <pre>
     *       &lt;plugin&gt;
     *           &lt;groupId&gt;org.apache.maven.plugins&lt;/groupId&gt;
     *               &lt;artifactId&gt;maven-jar-plugin&lt;/artifactId&gt;
     *               &lt;configuration&gt;
     *                   &lt;archive&gt;
     *                       &lt;manifest&gt;
     *                           &lt;addDefaultImplementationEntries&gt;true&lt;/addDefaultImplementationEntries&gt;
     *                       &lt;/manifest&gt;
     *                   &lt;/archive&gt;
     *               &lt;/configuration&gt;
     *          &lt;/plugin&gt;
     * </pre>
     *
     * @param name manifest section name to be searched.
     * @return version info or null if no attributes were found
     */
    public static MQCVersionInfo getVersionInfo(Class clazz, String name)
    {
        MQCVersionInfo result = null;
        Attributes attr = MQCManifestUtil.getAttributes(clazz, name);
        if (attr!=null)
        {
        	result = new MQCVersionInfo();
        	result.setVersion(attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION)+"");
        	result.setTitle(attr.getValue(Attributes.Name.IMPLEMENTATION_TITLE)+"");
        	result.setTime(attr.getValue("Implementation-Date")+"");
        	result.setName(name);
        }
        return result;
    }

    /**
     * Get version number part from version string. e.g.
     * <pre>
     *    '1.2.3' => major=1, minor=2, build=3
     *    '1.2'   => major=1, minor=2, build=0
     * </pre>
     * @param version version string
     * @param pos position of version number fields
     * 	(0=major, 1=minor, 2=build)
     * @return version part or 0
     */
    private static int parseVersionPart(String version, int pos)
    {
    	int result = 0;
        final StringTokenizer tokenizer = new StringTokenizer(version, ".");
        int counter = 0;
        while (tokenizer.hasMoreTokens())
        {
            final String token = tokenizer.nextToken();
            if (counter==pos)
            {
            	result = IntegerUtil.parseInt(token, 10, 0);
            }
            counter++;
        }
        return result;
	}

	public static int compareTo(String version1, String version2)
    {
        int result = -1;
        if ( (version1 != null) && (version2 != null) )
        {
            result = Integer.compare(getVersionMajor(version1), getVersionMajor(version2));
            if (result == 0)
            {
                result = Integer.compare(getVersionMinor(version1), getVersionMinor(version2));
            }
            if (result == 0)
            {
                result = Integer.compare(getVersionBuild(version1), getVersionBuild(version2));
            }
            if (result == 0)
            {
                result = version1.compareToIgnoreCase(version2);
            }
        }
        return result;
    }

}
