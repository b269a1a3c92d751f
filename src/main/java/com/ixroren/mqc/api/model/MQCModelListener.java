/*
 * Callback that MQCModel invokes after each refresh attempt.
 */
package com.ixroren.mqc.api.model;

import com.ixroren.mqc.util.MQCPublicApi;

/**
 * base event listener
 */
public interface MQCModelListener extends MQCPublicApi {

	public void onModelRefresh(MQCModel pModel);
	
}
