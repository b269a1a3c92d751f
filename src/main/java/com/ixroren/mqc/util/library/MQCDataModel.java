package com.ixroren.mqc.util.library;

import com.ixroren.mqc.util.MQCManifestUtil;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Logger;

public abstract class MQCDataModel implements MQCPublicApi
{
	/*********************************************************************************
	 * Private Members
	 ********************************************************************************/
	private Logger logger = null;													// Logger
	private String title = null;													// Build Title
	private String version = null;													// Build Version Number
	private String date = null;														// Build Date
	
	/*********************************************************************************
	 * Public Methods
	 ********************************************************************************/
	/** MQCDataModel Class Constructor **/
	public MQCDataModel()
	{
		this.logger = null;															// Reset Logger Ref
		this.title = null;															// Reset Manifest Values
		this.version = null;														// -----------------------
		this.date = null;															// -----------------------
		
		String type = getType().toLowerCase();
		String name = getName().toLowerCase();
		String packageName = "com.ixroren.mqc." + type + "." + name;				// Set Package Name
		String loggerName = packageName + "." + name.toUpperCase() + "Library";
		this.logger = Logger.getLogger(loggerName);									// Get Logger Instance Ref
		this.initializeLogger(this.logger);
		
		// Load MF Data
		loadInfo();
		
		this.getLogger().info("MQCLibrary [" + "Name:" + getName() + ", LibName=" +
		this.title + ", " + "Version=" + this.version + ", "
				+ "Date=" + this.date + "]");
	}
	
	/*********************************************************************************
	 * Private Methods (Implementation)
	 ********************************************************************************/
	/**
	 * Returns Implementation Title (from MF)
	 * @return String Implementation Title
	 */
	private String getImplementationTitle()
	{
		return this.title;
	}
	/**
	 * Returns Implementation Version (from MF)
	 * @return String Implementation Version
	 */
	private String getImplementationVersion()
	{
		return this.version;
	}
	/**
	 * Returns Implementation Date (from MF)
	 * @return String Implementation Date
	 */
	private String getImplementationDate()
	{
		return this.date;
	}
	
	/*********************************************************************************
	 * Abstract Methods (Implementation Required)
	 ********************************************************************************/
	/**
	 * Abstract Method, Returns Data Model Type
	 * @return String Data Model Type
	 */
	public abstract String getType();	
	/**
	 * Abstract Method, Returns Data Model Name
	 * @return String Data Model Name
	 */
	public abstract String getName();
	/**
	 * Abstract Method, Initializes Logger
	 * @param inLogger Logger Instance
	 */
	protected abstract void initializeLogger(Logger inLogger);
	
	/*********************************************************************************
	 * Protected Methods
	 ********************************************************************************/
	/**
	 * Returns Logger Instance
	 * @return Logger Instance
	 */
	protected Logger getLogger()
	{
		return this.logger;
	}
	
	/*********************************************************************************
	 * Private Methods
	 ********************************************************************************/
	/**
	 * Private Method, Loads Library Info from MF
	 */
	private void loadInfo()
	{
		this.getLogger().fine("loadInfo()");
		// Read Library Description
		Manifest manifest = MQCManifestUtil.loadManifest(this.getClass());
		if (manifest != null)
		{
			Attributes attrs = null;
			List<String> listMF = MQCManifestUtil.getSections(this.getClass());
			if (listMF != null)
			{
				for (String nextMF : listMF)
				{
					if (nextMF.contains(this.getName() + "Library"))
					{
						attrs = MQCManifestUtil.getAttributes(this.getClass(), nextMF);
						break;
					}
				}
			}
			
			if (attrs != null)
			{
				this.title = attrs.getValue("Implementation-Title");
				this.version = attrs.getValue("Implementation-Version");
				this.date = attrs.getValue("Implementation-Date");
			}
		}
	}
}
