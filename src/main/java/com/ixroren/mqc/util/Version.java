/*
 * Holds the title, date, location and numeric major, minor and patch parts of one manifest entry's
 * version, as filled in by VersionUtil.readVersion. The version string itself is not stored.
 * setVersion splits it into the three numbers, and getVersion rebuilds a dotted string from them.
 */
package com.ixroren.mqc.util;

public final class Version
{
    private String location = null;
    private String title = null;
    private String date = null;

    private int major = 0;
    private int minor = 0;
    private int patch = 0;

    public final void setVersion(String newValue)
    {
        // A null string leaves the current numbers unchanged, so a fresh instance still reports
        // "0.0.0".
        if(newValue != null)
        {
            this.major = VersionUtil.getVersionMajor(newValue);
            this.minor = VersionUtil.getVersionMinor(newValue);
            this.patch = VersionUtil.getVersionBuild(newValue);
        }
    }

    /**
     * Built from the stored numbers, so major 2, minor 0 and patch 7 give "2.0.7", whatever text
     * was passed to setVersion.
     */
    public final String getVersion()
    {
        StringBuilder versionString =
                new StringBuilder().append(major).append(".").
                        append(minor).append(".").
                        append(patch);
        return versionString.toString();
    }

    public final void setLocation(String newValue)
    {
        location = newValue;
    }

    public final String getLocation()
    {
        return location;
    }

    public final void setDate(String newValue)
    {
        date = newValue;
    }

    private String getDate()
    {
        return this.date;
    }

    public final void setTitle(String newValue)
    {
        title = newValue;
    }

    private String getTitle()
    {
        return title;
    }

    private void setMajor(int newValue)
    {
        major = newValue;
    }

    public final int getMajor()
    {
        return this.major;
    }

    private void setMinor(int newValue)
    {
        minor = newValue;
    }

    private int getMinor()
    {
        return minor;
    }

    private void setPatch(int newValue)
    {
        patch = newValue;
    }

    private int getPatch()
    {
        return patch;
    }

    /**
     * Orders by major, then minor, then patch, and returns only -1, 0 or 1. With ignorePatch set,
     * 1.2.3 and 1.2.9 compare as 0; without it, 1.2.3 against 1.2.9 gives -1.
     */
    private int compareVersions(Version other, boolean ignorePatch)
    {
        int answer = 0;

        if(this.major != other.major)
        {
            answer = this.major > other.major ? 1 : -1;
        }
        else if(this.minor != other.minor)
        {
            answer = this.minor > other.minor ? 1 : -1;
        }
        else if(!ignorePatch)
        {
            if(this.patch != other.patch)
            {
                answer = this.patch > other.patch ? 1: -1;
            }
        }

        return answer;
    }
 }
