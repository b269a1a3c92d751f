/*
 * Holds one shared MQCLibFactory, created when the class loads, and returns that same instance
 * from every getDefault call.
 */
package com.ixroren.mqc.lib;

import com.ixroren.mqc.util.MQCFactory;

public class MQCLibFactory extends MQCFactory {
    private static final MQCLibFactory defaultInstance = new MQCLibFactory();

    static public MQCLibFactory getDefault() {
        return defaultInstance;
    }
}
