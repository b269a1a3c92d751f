/*
 * Adds no members to MQCMetaTool, so the proxy tool inherits all its behavior unchanged.
 */
package com.ixroren.mqc.tool.proxy;

import com.ixroren.mqc.tool.meta.MQCMetaTool;

public class MQCProxyTool extends MQCMetaTool {

}
