package com.ixroren.mqc.util.file;

import java.io.File;
import java.net.URL;

import com.ixroren.mqc.util.MQCPublicApi;

/**
 * A classpath resource found below a resource folder.
 *
 * @see MQCResourceResolverUtil#getResources(Class, String)
 */
public class MQCResourceFile implements MQCPublicApi
{
	private final File file;
	private final URL url;

	/**
	 * @param inFile path of the resource, relative to the searched folder
	 * @param inURL location of the resource
	 */
	public MQCResourceFile(File inFile, URL inURL)
	{
		this.file = inFile;
		this.url = inURL;
	}

	/**
	 * @return path of the resource, relative to the searched folder
	 */
	public File getFile()
	{
		return this.file;
	}

	/**
	 * @return location of the resource (file or jar URL)
	 */
	public URL getURL()
	{
		return this.url;
	}
}
