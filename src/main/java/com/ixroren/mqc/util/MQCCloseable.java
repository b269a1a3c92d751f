/*
 * Interface with one method, closenow, which may throw IOException.
 */
package com.ixroren.mqc.util;

import java.io.IOException;

public interface MQCCloseable extends MQCPublicApi
{
    public void closenow() throws IOException;
}
