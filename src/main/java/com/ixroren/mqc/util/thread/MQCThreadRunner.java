package com.ixroren.mqc.util.thread;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;

/**
 * Runner-Interface (in sense of Strategy-Pattern) for MQCThread class
 */
public interface MQCThreadRunner extends MQCPublicApi {

	/** 
	 * Initial method triggered on starting a Thread
	 * @return Result: Returns MQCResult containing the result
	 */
	public MQCResult onStart();
	
	/** 
	 * Defines what happens on 'runtime' within the thread execution
	 * @return true to keep the thread running, false to stop it
	 */
	public boolean onExecute();
	
	/** 
	 * Triggered to explicitly terminate a running thread
	 * @return void
	 */
	public void onStop();

}
