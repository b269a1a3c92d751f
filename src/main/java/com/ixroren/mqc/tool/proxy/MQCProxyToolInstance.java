/*
 * Declares no members, so proxy tool instances behave exactly as MQCMetaToolInstance does.
 */
package com.ixroren.mqc.tool.proxy;

import com.ixroren.mqc.tool.meta.MQCMetaToolInstance;

public class MQCProxyToolInstance extends MQCMetaToolInstance {

}
