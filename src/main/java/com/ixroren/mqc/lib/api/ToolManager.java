/*
 * Registers the built-in tools and moves tool option values between a generic info structure and
 * the registered module infos. handleRequest reads each entry of the TOOLS list, looks up the
 * module named by its TOOL_ID, and applies each TOOL_PARAMS value to that module's matching
 * option, creating the option when it is absent. handleResponse builds the TOOLS list from the
 * modules' current options.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.account.ConfigOption;
import com.ixroren.mqc.lib.tool.MQCPingTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Manages the tools and loads and saves their parameters.
 */

public final class ToolManager extends ModuleManager 
	{
	private final Logger LOG = Logger.getLogger("com.ixroren.mqc.ToolManager");

	private static final String KEY_TOOL_ID = "TOOL_ID";
	private static final String KEY_TOOLS = "TOOLS";
	private static final String KEY_TOOL_PARAMS = "TOOL_PARAMS";

	public ToolManager()
		{
		// register the built-in tools

		registerModule("ping", MQCPingTool.class.getName());

		}

	@Override
	public final String getKind()
		{
		return "Tool";
		}

	/**
	 * called to load the tool parameters
	 */
	@Override
	public final void handleRequest(MQCGenericInfo json)
		{
		List toolOptionsList = json.getAttributeInfoList(KEY_TOOLS);
		if (toolOptionsList != null)
			{
			for (Iterator toolOptionsIter = toolOptionsList.iterator(); toolOptionsIter.hasNext();)
				{
				MQCGenericInfo toolOptions = (MQCGenericInfo) toolOptionsIter.next();
				String toolId = toolOptions.getAttributeString(KEY_TOOL_ID);
				ModuleInfo toolInfo = getModuleInfo(toolId);
				// Entries whose TOOL_ID matches no registered module are skipped, so their
				// parameters are dropped without a log entry.
				if (toolInfo != null)
					{
					// option values
					List configParamList = toolOptions.getAttributeInfoList(KEY_TOOL_PARAMS);
					if (configParamList != null)
						{
						for (Iterator configParamIter = configParamList.iterator(); configParamIter.hasNext();)
							{
							// A fresh option receives the copied attributes; only its id, type and
							// value are read from it.
							ConfigOption option = new ConfigOption();
							MQCGenericInfo params = (MQCGenericInfo) configParamIter.next();
							params.copyTo(option);
							ConfigOption res = toolInfo.getOption(option.getId());
							// An existing option keeps its own type; only its value is replaced,
							// even when the incoming type differs.
							if (res == null)
								{
								res = toolInfo.getOrCreateOption(option.getType(), option.getId());
								}
							res.setValue(option.getValue());
							}
						}
					}
				}
			}
		LOG.fine("Load OK");
		}

	/**
	 * called to save the tool parameters
	 */
	@Override
	public final void handleResponse(MQCGenericInfo json)
		{
		List modules = new ArrayList();
		for (Iterator moduleIter = getModuleInfos().iterator(); moduleIter.hasNext();)
			{
			ModuleInfo moduleInfo = (ModuleInfo) moduleIter.next();
			List options = moduleInfo.getOptions();
			// Modules with a null or empty option list get no entry in the saved TOOLS list.
			if (options != null && options.size() > 0)
				{
				MQCGenericInfo toolMap = new MQCGenericInfo();
				toolMap.setAttributeString(KEY_TOOL_ID, moduleInfo.getName());
				List configParamList = new ArrayList();
				for (Iterator optionIter = options.iterator(); optionIter.hasNext();)
					{
					configParamList.add((ConfigOption) optionIter.next());
					}
				toolMap.setAttributeInfoList(KEY_TOOL_PARAMS, configParamList);
				modules.add(toolMap);
				}
			}
		// Replaces any TOOLS list already set on the given structure.
		json.setAttributeInfoList(KEY_TOOLS, modules);
		LOG.fine("Save OK");
		}
	}
