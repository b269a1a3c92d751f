package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.process.ProcessRunner;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Logger;

/**
 * An instance of a tool, launched for a tenant.
 */
public class ToolInstance implements MQCPublicApi {

	private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.tool.ToolInstance");

	private MQCGenericInfo params = new MQCGenericInfo();
	private Tenant tenant = null;
	private AbstractTool tool = null;
	private boolean open = false;
	private ProcessRunner closeHandler = null;
	private String name = null;

	/**
	 * set the internal name of the tool instance
	 *
	 * @param name the instance name
	 */
	public final void setName(final String name) {
		this.name = name;
	}

	/**
	 * return the name of this instance
	 *
	 * @return the instance name
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * return any opaque data associated with this instance
	 *
	 * @return the parameters
	 */
	public final MQCGenericInfo getParams() {
		return params;
	}

	/**
	 * set the tenant this instance is launched for
	 *
	 * @param tenant the Tenant
	 */
	final void setTenant(Tenant tenant) {
		this.tenant = tenant;
	}

	/**
	 * get the tenant used to launch this tool instance
	 *
	 * @return the tenant
	 */
	public final Tenant getTenant() {
		return tenant;
	}

	/**
	 * set the tool that owns this instance
	 *
	 * @param tool the tool
	 */
	final void setTool(AbstractTool tool) {
		this.tool = tool;
	}

	/**
	 * get the tool that owns this instance
	 *
	 * @return the tool
	 */
	public final AbstractTool getTool() {
		return tool;
	}

	/**
	 * set handler to run when close is called
	 */
	public final void setCloseHandler(ProcessRunner runner) {
		closeHandler = runner;
	}

	/**
	 * get the handler used to run when closing
	 */
	public final ProcessRunner getCloseHandler() {
		return closeHandler;
	}


	/**
	 * extract the tool config from this instance
	 */
	public final Connection getToolConfig() {
		return tool.getConnection();
	}

	/**
	 * open anything associated to this instance
	 */
	public boolean doOpen() {
		return true;
	}

	/**
	 * reset any data structured for this instance
	 */
	public void doReset() {
	}

	/**
	 * release any resources associated with this instance
	 */
	public void doClose() {
	}

	/**
	 * open anything associated to this instance
	 */
	public final boolean open() {
		open = true;
		boolean result = doOpen();
		LOG.fine("Open OK");
		if (!result) {
			LOG.info("Open Failed");
		}
		return result;
	}

	/**
	 * returns true if this instance is active
	 */
	public boolean isActive() {
		return open;
	}

	/**
	 * returns true if this instance has been called open
	 */
	public final boolean isOpen() {
		return open;
	}

	/**
	 * reset the data held by this instance
	 */
	public final void reset() {
		doReset();
	}

	/**
	 * release the contents of this instance and unregister from parent
	 */
	public final void close() {
		open = false;
		tool.removeInstance(this);
		if (closeHandler != null) {
			closeHandler.stop();
		}
		doClose();
		LOG.fine("Close OK");
	}
}
