/*
 * Reads version details from the manifest sections tied to a class and splits dotted version text
 * into numbers. getVersionInfoList asks MQCManifestUtil for the section names and builds one
 * VersionInfo per section through getVersionInfo, whose version text is then split by
 * getVersionMajor, getVersionMinor and getVersionBuild, all sharing getVersionElt.
 */
package com.ixroren.mqc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.logging.Logger;

public class VersionUtil 
{
	
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.util.VersionUtil");
    
    public static List<VersionInfo> getVersionInfoList( Class pClass )
    {
        ArrayList<VersionInfo> pVersionList = null;
        
		List<String> pSectionList = MQCManifestUtil.getSections( pClass );
		// A null section list yields a null result rather than an empty list, and sections with no
		// attributes are left out.
		if ( pSectionList != null )
		{
		    pVersionList = new ArrayList<VersionInfo>();
            for ( String strSection: pSectionList )
            {
                VersionInfo pInfo = getVersionInfo( pClass, strSection );
                if ( pInfo != null )
                    pVersionList.add( pInfo );
            }
		}
        return pVersionList;
    }
    public static VersionInfo getVersionInfo( Class  pClass,
    									String strSection )
    {
        VersionInfo pInfo = null;
  		Attributes pAttributes = MQCManifestUtil.getAttributes( pClass, strSection );
        if ( pAttributes != null )
        {
        	pInfo = new VersionInfo();
    		// Concatenating with "" turns a missing attribute into the text "null" instead of a
    		// null reference, so setVersion's null check does not apply here.
    		pInfo.setVersion( "" + pAttributes.getValue( "Implementation-Version" ) );
            pInfo.setTitle(   "" + pAttributes.getValue( "Implementation-Title" ) );
            pInfo.setTime(   "" + pAttributes.getValue( "Implementation-Date" ) );
            pInfo.setName( strSection );
        }
        return pInfo;
    }
    // ---------------------------------------------------------------
    // --- Version string handling
    // ---------------------------------------------------------------
    public static int getVersionMajor( String strVersion )
	{
    	return getVersionElt( strVersion, 0 );
	}
    public static int getVersionMinor( String strVersion )
	{
    	return getVersionElt( strVersion, 1 );
	}
    public static int getVersionBuild( String strVersion )
	{
    	return getVersionElt( strVersion, 2 );
	}
    private static int getVersionElt( String strVersion,
    								  int    iIndex )
	{
        // StringTokenizer drops empty tokens, so in "1..3" element 1 is 3; an index past the last
        // token leaves the result 0, as for element 2 of "2.5".
        StringTokenizer st = new StringTokenizer( strVersion, "." );
    	int i = 0;
    	int iVersion = 0;
        while ( st.hasMoreTokens() )
        {
            String strToken = st.nextToken();
            if ( i == iIndex )
            {
                iVersion = IntegerUtil.parseInt( strToken, 10, 0 );
            }
            i++;
        }
    	return iVersion;
	}
}
