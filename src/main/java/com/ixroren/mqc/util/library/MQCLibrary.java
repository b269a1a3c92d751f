package com.ixroren.mqc.util.library;

import com.ixroren.mqc.util.MQCCallback;
import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCManifestUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.file.MQCResourceFile;
import com.ixroren.mqc.util.file.MQCResourceResolverUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.util.log.MQCLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;

public abstract class MQCLibrary implements MQCPublicApi
{
	/*********************************************************************************
	 * Consts
	 ********************************************************************************/
	public static final String ERROR_UNKNOWN = "ERR_UNKNOWN";						// Unknown Error
	public static final String ERROR_EXCEPTION = "ERR_UNCAUGHT_EXCEPTION";			// Uncaught Exception Error
	public static final String ERROR_INVALID = "ERR_INVALID_QUERY";					// Invalid Query Error
	
	/*********************************************************************************
	 * Private Members
	 ********************************************************************************/
	private MQCLibraryConfiguration configuration = null;							// Configuration Ref
	private File commonFolder = null;												// Private Common Folder
	
	private Logger logger = null;													// Library Logger
	private String title = null;													// Build Title
	private String version = null;													// Build Version Number
	private String date = null;														// Build Date
	
	/*********************************************************************************
	 * Private Consts
	 ********************************************************************************/
	private final static String INSTALL_DONE_PATH = "/install.done";
	
	private static String installFolderName = "install";							// Library Install Folder Name
	private static String win32X86Folder = "win32-x86\\";							// 32-bit Extract Folder
	private static String win32X8664Folder = "win32-x86-64\\";						// 64-bit Extract Folder
	
	/*********************************************************************************
	 * Public Methods
	 ********************************************************************************/
	/**
	 * MQCLibrary Class Constructor
	 * @param inConfiguration Library Configuration Object
	 */
	public MQCLibrary(MQCLibraryConfiguration inConfiguration)
	{
		// Save Config
		this.configuration = inConfiguration;
		
		this.logger = null; 														// Reset Logger Ref
		this.title = null;															// Reset Manifest Values
		this.version = null;														// -----------------------
		this.date = null;															// -----------------------
		
		String name = getName().toLowerCase();
		String packageName = "com.ixroren.mqc.library." + name;						// Set Package Name
		String loggerName = packageName + "." + name.toUpperCase() + "Library";
		this.logger = Logger.getLogger(loggerName);									// Get Logger Instance Ref
		
		File logsFolder = new File(getCommonFolder(), "logs");						// Get Logs Folder
		String logs_folder = logsFolder.getAbsolutePath() + "/";					// Create Logs Path
		Logger pLogger = Logger.getLogger(packageName);								// Get Package Logger
		MQCLogger.setupFileHandler(pLogger, logs_folder, "library.log");			// Setup File Handler
		
		// Load MF Data
		loadInfo();
		
		this.getLogger().info("MQCLibrary [" + "Name:" + getName() + ", LibName=" +
		this.title + ", " + "Version=" + this.version + ", "
				+ "Date=" + this.date + "]");
	}
	/**
	 * Returns MQCLibrary Configuration Object
	 * @return MQCLibrary Configuration Object
	 */
	private MQCLibraryConfiguration getConfiguration()
	{
		return this.configuration;
	}
	/**
	 * Returns Common Library Folder
	 * @return File Common Library Folder
	 */
	public File getCommonFolder()
	{
		// Check if Exist, Create Folder
		if (this.commonFolder == null)
		{
			File nextFolder = new File(this.configuration.getBaseCommonFolder(), 
					"Ixroren/MQCServer/library/" + getName().toLowerCase());
			if (!nextFolder.exists())
			{
				nextFolder.mkdirs();
			}
			
			this.commonFolder = nextFolder;
		}
		
		return this.commonFolder;
	}
	/**
	 * Returns Private Library User Folder
	 * @param inUserId User Account ID
	 * @return File Library User Folder
	 */
	public File getUserFolder(String inUserId)
	{
		// Create per-User Folder
		File nextFolder = new File(this.configuration.getBaseUserFolder(inUserId), 
						"library/" + this.getName().toLowerCase());
		if (!nextFolder.exists())
		{
			nextFolder.mkdirs();
		}
		
		return nextFolder;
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
				// Find Matching ShortName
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
	 * Abstract Method, Returns Library Name
	 * @return String Library Name
	 */
	public abstract String getName();
	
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
	 * Library API Methods
	 ********************************************************************************/
	public MQCResult install()
	{
		String query = "{\"name\":\"install\"}";
		return this.executeQuery(this, query);
	}
	
	public MQCResult uninstall()
	{
		String query = "{\"name\":\"uninstall\"}";
		return this.executeQuery(this, query);
	}
	
	/**
	 * Executes Library Query (Synchronously)
	 * @param inQuery Request JSON String
	 * @return Execute Result
	 */
	public MQCResult executeQuery(String inQuery)
	{
		return this.executeQuery((Object)null, inQuery);
	}
	/**
	 * Executes Library Query (Synchronously)
	 * @param inSource Query Source Object Ref
	 * @param inQuery Request JSON String
	 * @return Execute Result
	 */
	public MQCResult executeQuery(Object inSource, String inQuery)
	{
		MQCResult result = new MQCResult(MQCLibrary.ERROR_UNKNOWN, "Unknown Error");
		
		// Parse JSON
		JSONObject param = MQCJSONUtil.toJSON(inQuery);
		
		long start_time = System.currentTimeMillis();
		String query_name = null;
		if (param != null)
		{
			// Get Query Name
			query_name = MQCJSONUtil.getStringParam(param, "name");
			if (query_name != null)
			{
				// Execute Query
				this.getLogger().info("executeQuery [Name='" + query_name + "'] Start");
				try
				{
					if ("info".equalsIgnoreCase(query_name) == true)
					{
						this.onInfo(result, param);
					}
					else if ("install".equalsIgnoreCase(query_name) == true)
					{
						// Extract Resources
						extractResources();
						
						// Do Install
						this.onInstall(result, param);
						
						// Cleanup Resources
						cleanupResources();
					}
					else if ("uninstall".equalsIgnoreCase(query_name) == true)
					{
						this.onUninstall(result, param);
						
						// Cleanup Library
						cleanupLibrary();
					}
					else if ("initialize".equalsIgnoreCase(query_name) == true)
					{
						this.onInitialize(result, param);
					}
					else if ("finalize".equalsIgnoreCase(query_name) == true)
					{
						this.onFinalize(result, param);
					}
					else
					{
						if (this.onQuery(result, query_name, param) == false)
						{
							result.setError(ERROR_INVALID, "Invalid Query [Name='" + query_name + "']");
						}
					}
				}
				catch (Throwable e)
				{
					result.setError(ERROR_EXCEPTION, "Uncaught Exception [Query='" + inQuery + "']: '" + e.getMessage() + "'");
				}
			}
			else
			{
				result.setError(ERROR_INVALID, "No Query Name");
			}
		}
		else
		{
			result.setError(ERROR_INVALID, "Invalid JSON");
		}
		
		// Print Result Status
		if (result.isSuccess() == false)
		{
			this.getLogger().warning("executeQuery [Name='" + query_name + "', Time=" + (System.currentTimeMillis() - start_time) + "ms, "
					+ "Error=" + result.getErrorCode() + ", Msg='" + result.getErrorMsg() + "'] Failed.");
		}
		else
		{
			this.getLogger().info("executeQuery [Name='" + query_name + "', Time=" + (System.currentTimeMillis() - start_time) + "] OK");
		}
		
		result.setSource(inSource);
		return result;
	}
	/**
	 * Executes Library Query (Asynchronously)
	 * @param inCallback Callback Object Reference
	 * @param inQuery Request JSON String
	 */
	public void executeQuery(MQCCallback inCallback, String inQuery)
	{
		this.executeQuery(null, inCallback, inQuery);
	}
	/**
	 * Executes Library Query (Asynchronously)
	 * @param source Query Source Object Ref
	 * @param callback Callback Object Reference
	 * @param query Request JSON String
	 */
	public void executeQuery(final Object source, final MQCCallback callback, final String query)
	{
		// Create Callback Thread
		Thread logic = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						MQCResult result;
						
						result = MQCLibrary.this.executeQuery(source, query);
						result.setSource(source);
						callback.onResult(result);
					}
					catch (Throwable e)
					{
						MQCLibrary.this.getLogger().warning("Execute Query Error: " + e.getMessage());
					}
				}
			});
		logic.start();
	}
	
	/*********************************************************************************
	 * Listener Interface Methods (Implementation based on Library)
	 ********************************************************************************/
	/**
	 * On Library Query
	 * @param inResult Result Ref
	 * @param inQuery Query Name
	 * @param inParam Query Request JSON
	 * @return true if the Query was handled
	 */
	protected abstract boolean onQuery(MQCResult inResult, String inQuery, JSONObject inParam);
	/**
	 * On Library Info Query
	 * @param inResult Result Ref
	 * @param inParam Query Request JSON
	 */
	protected abstract void onInfo(MQCResult inResult, JSONObject inParam);
	/**
	 * On Library Install Query
	 * @param inResult Result Ref
	 * @param inParam Query Request JSON
	 */
	protected abstract void onInstall(MQCResult inResult, JSONObject inParam);
	/**
	 * On Library Uninstall Query
	 * @param inResult Result Ref
	 * @param inParam Query Request JSON
	 */
	protected abstract void onUninstall(MQCResult inResult, JSONObject inParam);
	/**
	 * On Library Initialize Query
	 * @param inResult Result Ref
	 * @param inParam Query Request JSON
	 */
	protected abstract void onInitialize(MQCResult inResult, JSONObject inParam);
	/**
	 * On Library Finalize Query
	 * @param inResult Result Ref
	 * @param inParam Query Request JSON
	 */
	protected abstract void onFinalize(MQCResult inResult, JSONObject inParam);
	
	/*********************************************************************************
	 * Resource Install/Uninstall (Private) Methods
	 ********************************************************************************/
	private void extractResource(MQCResourceFile inResource, String inRemove)
	{
		// Get Path
		String path = inResource.getFile().getPath();
		if (inRemove != null)
		{
			path = path.replace(inRemove, "");
		}
		File file = new File(this.getCommonFolder(), path);
		try
		{
			FileUtils.copyURLToFile(inResource.getURL(), file);
			this.getLogger().fine("Extract Resource ['" + file.getPath() + "'] OK");
		}
		catch (IOException e)
		{
			this.getLogger().info("Extract Resource ['" + file.getPath() + "'] Failed: " + e.getMessage());
		}
	}
	private void extractResources()
	{
		// Get Arch
		String arch = getArchitecture();
		
		this.getLogger().fine("Extract Resources [Arch=" + arch + "]...");
		boolean is64 = MQCSystemUtil.is64Windows();
		int files = 0;
		
		String pathResources = "/library/" + this.getName().toLowerCase() + "/resources/";
		List<MQCResourceFile> listFiles = MQCResourceResolverUtil.getResources(this.getClass(), pathResources);
		
		// Extract All Files
		for (MQCResourceFile curFile : listFiles)
		{
			String path = curFile.getFile().getPath();
			if (path.contains(win32X8664Folder))
			{
				if (is64 == true)
				{
					extractResource(curFile, win32X8664Folder);
					++files;
				}
			}
			else if (path.contains(MQCLibrary.win32X86Folder))
			{
				if (is64 == false)
				{
					extractResource(curFile, win32X86Folder);
					++files;
				}
			}
			else
			{
				extractResource(curFile, null);
				++files;
			}
		}
		this.getLogger().info("Extract Resources [Arch=" + arch + "] OK (" + files + " files)");
	}
	private static String getArchitecture() {
		// Get Arch
		String arch = "";
		if (MQCSystemUtil.isWindows() == true)
		{
			arch = "win32-x86";
		}
		if (MQCSystemUtil.is64Windows() == true)
		{
			arch += "-64";
		}
		
		return arch;
	}
	
	private void cleanupResources()
	{
		// Get Arch
		String arch = getArchitecture();
		
		this.getLogger().fine("Cleanup Resources [Arch=" + arch + "]...");
		int folders = 0;
		
		// Cleanup All Install Folders
		List<File> listFolders = new ArrayList<File>();
		collectFolders(this.getCommonFolder(), installFolderName, listFolders);
		for (File nextFolder : listFolders)
		{
			if (nextFolder.isDirectory() == true)
			{
				try
				{
					FileUtils.deleteDirectory(nextFolder);
					this.getLogger().fine("Cleanup Resource ['" + nextFolder.getPath() + "'] OK");
				}
				catch (IOException e)
				{
					this.getLogger().info("Cleanup Resource ['" + nextFolder.getPath() + "'] Failed: " + e.getMessage());
				}
				++folders;
			}
		}
		this.getLogger().info("Cleanup Resources [Arch=" + arch + "] OK (" + folders + " folders)");
	}
	private void collectFolders(File inFolder, String inCollect, List<File> outFolders)
	{
		File[] subFolders = inFolder.listFiles();
		if (subFolders != null)
		{
			// Find Named Folders, Save if Found, Check SubFolders
			for (File curFolder : subFolders)
			{
				if (curFolder.isDirectory() == true)
				{
					if (curFolder.getName().equalsIgnoreCase(inCollect) == true)
					{
						// Save Collect Folder
						outFolders.add(curFolder);
					}
					else
					{
						// Check SubFolders
						collectFolders(curFolder, inCollect, outFolders);
					}
				}
			}
		}
	}
	
	private void cleanupLibrary()
	{
		int folders = 0;
		
		// Get Top Folder
		File commonFolder = this.getCommonFolder();
		
		// Cleanup All Content Except Logs Folder
		File[] subFolders = commonFolder.listFiles();
		if (subFolders != null)
		{
			// Find All Dirs, Remove All
			for (File curFolder : subFolders)
			{
				if ( (curFolder.isDirectory() == true) &&
					 (curFolder.getName().equalsIgnoreCase("logs") == false) )
				{
					MQCFileUtil.deleteFolder(curFolder, true);
					++folders;
				}
			}
		}
		this.getLogger().info("Cleanup Library OK (" + folders + " folders)");
	}
	
}
