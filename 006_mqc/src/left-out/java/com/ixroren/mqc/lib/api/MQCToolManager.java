/*
 * Manages tool infos and persists their tool-level parameter values. save writes one TOOLS entry
 * per tool that has parameters, each with its TOOL_ID and parameter list, and load reads that
 * shape back, setting values only on parameters the tool already defines. The ping tool is
 * registered on construction.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.lib.tool.MQCPingTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class MQCToolManager extends MQCUtilityManager {

    private final Logger logger = Logger.getLogger("com.ixroren.mqc.ToolManager");
    private final static String toolIdAttribute = "TOOL_ID";
    private final static String toolsAttribute = "TOOLS";
    private final static String toolParamsAttribute = "TOOL_PARAMS";

    public MQCToolManager() {
        register(MQCPingTool.class.getName());
    }

    @Override
    public String getType() {
        return "Tool";
    }

    @Override
    public void load(MQCGenericInfo groupInfo) {
        List<MQCGenericInfo> toolEntryList;
        if ((toolEntryList = groupInfo.getAttributeInfoList(toolsAttribute)) != null) {
            for (MQCGenericInfo toolEntry : toolEntryList) {
                String toolId = toolEntry.getAttributeString(toolIdAttribute);
                MQCToolInfo toolInfo;
                // Entries whose tool id is not registered are skipped, so stored settings for
                // unknown tools are ignored.
                if ((toolInfo = (MQCToolInfo) getSession().getToolManager().getInfo(toolId)) != null) {
                    List<MQCGenericInfo> paramList;
                    if ((paramList = toolEntry.getAttributeInfoList(toolParamsAttribute)) != null) {
                        // ** Apply stored values to existing tool params **
                        for (MQCGenericInfo paramEntry : paramList) {
                            // Each stored entry is copied into a fresh parameter info just to read
                            // its id and value; only the value moves onto the existing parameter,
                            // so stored entries never add parameters.
                            MQCParameterInfo info = new MQCParameterInfo();
                            paramEntry.copyTo(info);
                            MQCParameterInfo paramInfo;
                            if ((paramInfo = toolInfo.getToolParamManager().getParameter(info.getId())) != null) {
                                paramInfo.setValue(info.getValue());
                            }
                        }
                    }
                }
            }
        }
        logger.fine("Load OK");
    }

    @Override
    public void save(MQCGenericInfo groupInfo) {
        List<MQCGenericInfo> toolEntryList = new ArrayList<>();

        for (MQCUtilityInfo utilityInfo : getInfoList()) {
            MQCToolInfo toolInfo = (MQCToolInfo) utilityInfo;
            Collection<MQCParameterInfo> paramList;
            if ((paramList = toolInfo.getToolParamManager().getParameterList()) != null) {
                // Tools without parameters get no entry, e.g. with one tool having none and
                // another having two, TOOLS holds a single entry with two parameters.
                if(paramList.size() > 0) {
                    MQCGenericInfo toolEntry = new MQCGenericInfo();
                    toolEntry.setAttributeString(toolIdAttribute,toolInfo.getName());
                    List<MQCParameterInfo> attribList = new ArrayList<>();
                    for(MQCParameterInfo paramInfo:paramList) {
                        attribList.add(paramInfo);
                    }
                    toolEntry.setAttributeInfoList(toolParamsAttribute,attribList);
                    toolEntryList.add(toolEntry);
                }
            }
        }
        // The TOOLS attribute is set even when no tool has parameters, as an empty list.
        groupInfo.setAttributeInfoList(toolsAttribute, toolEntryList);
        logger.fine("Save OK");
    }
}
