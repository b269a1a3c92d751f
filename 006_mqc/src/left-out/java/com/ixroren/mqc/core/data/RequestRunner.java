/*
 * Worker thread that answers queued peer requests one at a time. The delegate's onRequest fills a
 * reply, which is sent tagged with the request's id and a false request flag so the peer can match
 * it to its waiting sendRequest. The thread ends once popServerRequest returns null.
 */
package com.ixroren.mqc.core.data;

import java.util.logging.Level;

final class RequestRunner extends Thread
{
	private MQCInfoConnection	_parent = null;
	
	RequestRunner (MQCInfoConnection value)
	{
		super();
		_parent = value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run ()
	{
		Object requestRef;
		// One reply object is reused for every request and cleared each time, so a response holds
		// only what onRequest set plus the two tags.
		MQCGenericInfo reply = new MQCGenericInfo();

		MQCInfoConnection.LOG.finer ("Runner Start");
		
		while ((requestRef = _parent.popServerRequest()) != null) {
			MQCGenericInfo request = (MQCGenericInfo) requestRef;
			int requestId = request.getAttributeInt("_RID_");

			if (requestId > 0) {
				reply.clear();
				MQCInfoConnectionDelegate delegate = _parent.getDelegate();

				long startTime, elapsedTime;
				startTime = System.currentTimeMillis();
				MQCInfoConnection.LOG.finer ("Process Request [ID=" + requestId + "]...");
				try {
					if (delegate != null) {
						delegate.onRequest (_parent, request, reply);
					}
					elapsedTime = System.currentTimeMillis() - startTime;
					MQCInfoConnection.LOG.fine ("Process Request [ID=" + requestId + ", Elapsed=" + elapsedTime + " ms] " + (delegate != null ? "OK" : "Failed" + ": No Delegate"));
				} catch (Throwable e) {
					elapsedTime = System.currentTimeMillis() - startTime;
					MQCInfoConnection.LOG.log(Level.WARNING, "Process Request [ID=" + requestId + ", Elapsed=" + elapsedTime + " ms] Failed (Uncaught Exception): " + e.getMessage(), e);
				}

				// A reply is sent even when there is no delegate or onRequest threw, so the peer
				// receives an answer instead of waiting until its timeout.
				startTime = System.currentTimeMillis();
				MQCInfoConnection.LOG.finer ("Send Response [ID=" + requestId + "]...");
				
				reply.setAttributeBool("_ISR_", false);
				reply.setAttributeInt("_RID_", requestId);

				boolean ok = _parent.sendData(reply);

				elapsedTime = System.currentTimeMillis() - startTime;
				MQCInfoConnection.LOG.finer ("Send Response [ID=" + requestId + ", Elapsed=" + elapsedTime + " ms] " + (ok ? "OK" : "Failed"));
			} else {
				MQCInfoConnection.LOG.finer ("Invalid Request (Id=" + requestId + ")");
			}
		}
		
		MQCInfoConnection.LOG.finer ("Runner Stop");
	}
	
}
