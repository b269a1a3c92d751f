package com.ixroren.mqc.lib.params;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/**
 * The parameters of a tool.
 */
public final class ToolParams extends MQCGenericInfo {
}
