/*
 * Runs one library query, taken from the first command-line argument, against the library stored
 * by setLibrary, and prints the failure code and message or the result data as JSON. setLibrary
 * has to be called before execute, since with no library nothing is run.
 */
package com.ixroren.mqc.util.library;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import org.json.simple.JSONObject;

public class MQCLibraryConsole implements MQCPublicApi
{
	/*********************************************************************************
	 * Members
	 ********************************************************************************/
	public MQCLibrary m_pLibrary = null;										// Library Ref
	
	/*********************************************************************************
	 * Public Methods
	 ********************************************************************************/
	/**
	 * Sets MQCLibrary Instance
	 * @param inLibrary MQCLibrary Ref
	 */
	public void setLibrary(MQCLibrary inLibrary)
	{
		m_pLibrary = inLibrary;
	}
	/**
	 * Returns MQCLibrary Instance
	 * @return MQCLibrary Instance
	 */
	public MQCLibrary getLibrary()
	{
		return m_pLibrary;
	}
	
	
	/**
	 * Executes JSON-Formatted Argument
	 * @param inArgs Command-Line Arguments
	 * @return Execute Status (0=Executed, -1=Invalid Arguments) 
	 */
	public int execute(String[] inArgs)
	{
		// An empty argument array returns -1 before any library lookup; only the first argument is
		// used.
		if (inArgs.length <= 0)
		{
			System.out.println("Invalid arguments");
			return -1;
		}
		
		String query = inArgs[0];
		
		// Execute Query 
		MQCLibrary library = this.getLibrary();
		if (library != null)
		{
			System.out.println("Execute Query \"" + query + "\"...");
			MQCResult result = library.executeQuery(query);
			// A null result is handled like a failed one, printing ERR_UNKNOWN and "Unknown
			// error".
			if ( (result == null) ||
				 (result.isSuccess() == false) )
			{
				String errorCode = MQCLibrary.ERROR_UNKNOWN;
				String errorMsg = "Unknown error";
				if (result != null)
				{
					errorCode = result.getErrorCode();
					errorMsg = result.getErrorMsg();
				}
				System.out.println("Execute Query Failed (Code=" + errorCode + ", '" + errorMsg + "')");
			}
			else
			{
				JSONObject jsonResult = result.getData();
				String string = MQCJSONUtil.fromJSON(jsonResult);
				System.out.println("Execute Query OK : \"" + string + "\"");
			}
		}
		
		// Returns 0 whenever an argument was given, even if the query failed or no library was
		// set.
		return 0;
	}
}
