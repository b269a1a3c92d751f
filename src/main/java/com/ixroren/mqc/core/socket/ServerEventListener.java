package com.ixroren.mqc.core.socket;

/** Protocol Callback.
 *
 */
public interface ServerEventListener

{

	 /** Accept Event. */
	 int EVENT_ACCEPT = 1;

	 /** Data Event. */
	 int EVENT_DATA = 2;

	 /** Event occurred.
	  * @param server server
	  * @param pEvent pEvent
	  */
	 void onEvent ( final ServerSocketWrapper server, final int pEvent );

}
