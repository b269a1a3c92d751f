package com.ixroren.mqc.core.socket;

/** Callback.
 *
 */
public interface SocketEventListener
{

	 /** Open Event. */
	 int EVENT_OPEN = 1;

	 /** Data Event. */
	 int EVENT_DATA = 2;

	 /** Close Event. */
	 int EVENT_CLOSE = 3;

	 /** Event occurred.
	  *
	  */
	 void onEvent ( final ClientSocket pSocket, final int pEvent );

}
