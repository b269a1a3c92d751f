/*
 * Holds the four numeric parts of a file version, which MQCWindowsUtil.getFileVersion fills from
 * the file's fixed version information.
 */
package com.ixroren.mqc.service.print.util;

/**
* Windows File Version.
*/
public final class FileVersion {

	public int major = 0;
	public int minor = 0;
    public int build = 0;
	public int revision = 0;

	/**
	 * Joins the parts with dots, so major 6, minor 1, build 7601, revision 0 gives "6.1.7601.0".
	 */
	private String toVersionString() {
		return major + "." + minor 
                    + "."       +     build 
		            + "."       +     revision;
	}
}
