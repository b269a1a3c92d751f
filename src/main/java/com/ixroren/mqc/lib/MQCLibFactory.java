/*
 * Holds one MQCLibFactory instance, created when the class loads, and hands it out through
 * getDefault.
 */
package com.ixroren.mqc.lib;

import com.ixroren.mqc.util.MQCFactory;

public class MQCLibFactory
    extends MQCFactory {

    private static final MQCLibFactory s_pFactory = new MQCLibFactory();

    public static MQCLibFactory getDefault() {

        return s_pFactory;
    }
}
