/*
 * Wraps an RDP session for one tenant: opening launches the RDP tool for the tenant's user, and
 * closing launches it again in close mode, then closes the delegate instance once no RDP instance
 * of the tool is still active.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.ToolInstance;

import java.util.Iterator;

public final class RDPToolInstance  extends ToolInstance
{
	private ToolInstance delegate= null;
	
	public final void setDelegate(ToolInstance delegate)
	{
	         this.delegate = delegate;
	}
	
	private ToolInstance getDelegate()
	{
	         return this.delegate;
	}

	@Override
	public final boolean doOpen()
	{
		Tenant rdpTenant = getTenant();
		if (rdpTenant != null )
		{
			MQCRDPTool tool = (MQCRDPTool)getTool();		
			String localUser = rdpTenant.getAppId();
			
		      // Nothing is launched without a tenant or an app id, yet doOpen still reports
		      // success.
		      if (localUser != null ) 
		      {
		        tool.launch(rdpTenant, tool.getUsername(), true);
		      }
		}
		return true;
	}

	@Override
	public final void doClose()
	{
		MQCRDPTool tool= (MQCRDPTool)getTool();
		String appName = tool.getModule().getInfo().getStatus().getName();
		tool.launch(getTenant(), appName, false);
	    
	    ToolInstance del = this.delegate;
	    boolean goodToClose = false;
	    // The delegate is closed only when no RDP instance of the tool is still active.
	    for (Iterator<ToolInstance> itr = getTool().getInstances().iterator(); itr.hasNext(); ) {
	    	ToolInstance ti= itr.next();
	    	if (ti instanceof RDPToolInstance) {
	    		if (ti.isActive())
	    		{
	    			// A true value here means an active RDP instance remains, which keeps the
	    			// delegate open.
	    			goodToClose=true;
	    		}
	    	}
	    }
	    if (goodToClose == false) {
	    	del.close();
	    }
	}
}
