/*
 * A close contract for objects that MQCSocketUtil.close handles when they are neither Sockets nor
 * Closeables.
 */
package com.ixroren.mqc.util;

import java.io.IOException;

public interface MQCCloseable
{
	void closenow() throws IOException;
}
