/*
 * Declares loading and saving of an MQCGenericInfo; implementations choose the storage.
 */
package com.ixroren.mqc.core.data;

public interface InfoStore {

	void load (MQCGenericInfo info);
	void save (MQCGenericInfo info);

}
