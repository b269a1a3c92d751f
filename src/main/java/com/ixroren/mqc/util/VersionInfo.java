/*
 * Holds a version as major, minor and build numbers, together with name, title and time text, and
 * orders two versions numerically. setVersion fills the three numbers from dotted text through
 * VersionUtil, and getVersion rebuilds that text from them.
 */
package com.ixroren.mqc.util;

public class VersionInfo
    implements MQCPublicApi
{
    private String m_strName = null;
    private String m_strTitle = null;
    private String m_strTime = null;
    private int m_iMajor = 0;
    private int m_iMinor = 0;
    private int m_iBuild = 0;

    public VersionInfo()
    {
    }
    /**
     * A null argument leaves the current numbers untouched; otherwise all three are re-read, and
     * an element the text lacks becomes 0, so "1.2" sets 1, 2 and 0.
     */
    public void setVersion( String strVersion )
    {
        if ( strVersion != null )
        {
            this.m_iMajor = VersionUtil.getVersionMajor( strVersion );
            this.m_iMinor = VersionUtil.getVersionMinor( strVersion );
            this.m_iBuild = VersionUtil.getVersionBuild( strVersion );
        }
    }
    /**
     * Always gives three elements, so after setVersion("1.2") this returns "1.2.0".
     */
    public String getVersion()
    {
        return "" + getMajor() + "." + getMinor() + "." + getBuild();
    }
    public void setName( String strName )
    {
        this.m_strName = strName;
    }
    public String getName()
    {
        return this.m_strName;
    }
    public void setTime( String strTime )
    {
        this.m_strTime = strTime;
    }
    public String getTime()
    {
        return this.m_strTime;
    }
    public void setTitle( String strTitle )
    {
        this.m_strTitle = strTitle;
    }
    public String getTitle()
    {
        return this.m_strTitle;
    }
    public void setMajor( int iMajor )
    {
        this.m_iMajor = iMajor;
    }
    public int getMajor()
    {
        return this.m_iMajor;
    }
    public void setMinor( int iMinor )
    {
        this.m_iMinor = iMinor;
    }
    public int getMinor()
    {
        return this.m_iMinor;
    }
    public void setBuild( int iBuild )
    {
        this.m_iBuild = iBuild;
    }
    public int getBuild()
    {
        return this.m_iBuild;
    }
    /**
     * Returns 1, -1 or 0 by comparing major, then minor, then build only when bIgnoreBuild is
     * false; 1.2.5 against 1.2.7 gives -1, or 0 with the build ignored. pInfo must not be null.
     */
    public int compareTo( VersionInfo pInfo,
    					  boolean  bIgnoreBuild )
    {
    	int iResult = 0;
    	if ( getMajor() != pInfo.getMajor() )
    		iResult = ( getMajor() > pInfo.getMajor() ) ? 1 : -1;
    	else if ( getMinor() != pInfo.getMinor() )
    		iResult = ( getMinor() > pInfo.getMinor() ) ? 1 : -1;
    	else if ( !bIgnoreBuild && ( getBuild() != pInfo.getBuild() ) )
    		iResult = ( getBuild() > pInfo.getBuild() ) ? 1 : -1;
    	return iResult;
    }
}
