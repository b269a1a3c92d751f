/*
 * Holds a version's name, title, time and numeric major/minor/build triple. setVersion splits a
 * dotted string into the triple through MQCVersionUtil, getVersion joins it back, and compareTo
 * orders two instances field by field.
 */
package com.ixroren.mqc.util;

/**
 * Simple data object for storing version info informations.
 *
 *
 */
public class MQCVersionInfo implements MQCPublicApi
{
    private String name = null;
    private String title = null;
    private String time = null;
    private int major = 0;
    private int minor = 0;
    private int build = 0;

	/**
	 * Parses major, minor and build from a dotted version string.
	 */
	public void setVersion(String version)
	{
        // A null version leaves the current numbers as they are; a part the string lacks becomes
        // 0, so "1.2" gives 1, 2, 0.
        if (version != null)
        {
    		major = MQCVersionUtil.getVersionMajor(version);
    		minor = MQCVersionUtil.getVersionMinor(version);
    		build = MQCVersionUtil.getVersionBuild(version);
        }
	}

	/**
	 * @return version in the format major.minor.build
	 */
	public String getVersion()
	{
		// The build is always printed, so a version set from "1.2" reads back as "1.2.0".
		return getMajor() + "." + getMinor() + "." + getBuild();
	}

    public void setName(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return name;
    }

	public void setTime(String time)
	{
		this.time = time;
	}
    public String getTime()
    {
        return time;
    }

	public void setTitle(String title)
	{
		this.title = title;
	}
    public String getTitle()
    {
        return title;
    }

	public void setMajor(int major)
	{
		this.major = major;
	}
	public int getMajor()
	{
		return major;
	}

	public void setMinor(int minor)
	{
		this.minor = minor;
	}
	public int getMinor()
	{
		return minor;
	}

	public void setBuild(int build)
	{
		this.build = build;
	}
	public int getBuild()
	{
		return build;
	}

	/**
	 * Compares major, minor and, unless withoutBuild is set, build.
	 * @return 1, -1 or 0 if equal
	 */
	public int compareTo(MQCVersionInfo other, boolean withoutBuild)
	{
		// Stops at the first differing field and yields only 1, -1 or 0, never the difference:
		// 2.0.5 against 1.9.9 gives 1 from major alone.
		int result = 0;
		if (getMajor() != other.getMajor())
		{
			result = (getMajor() > other.getMajor()) ? 1 : -1;
		}
		else if (getMinor() != other.getMinor())
		{
			result = (getMinor() > other.getMinor()) ? 1 : -1;
		}
		else if (!withoutBuild && getBuild() != other.getBuild())
		{
			// Reached only when withoutBuild is false, so with it set 1.2.3 and 1.2.7 compare as
			// 0.
			result = (getBuild() > other.getBuild()) ? 1 : -1;
		}
		return result;
	}
}
