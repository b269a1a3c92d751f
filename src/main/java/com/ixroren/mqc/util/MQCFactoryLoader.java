/*
 * The loader contract: MQCFactory instantiates the class named after itself plus "Loader" and
 * calls load with itself so the loader can register class mappings.
 */
package com.ixroren.mqc.util;

public interface MQCFactoryLoader extends MQCPublicApi
{
	void load(MQCFactory pFactory);
}
