package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.account.ConfigOption;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.params.ToolParams;
import com.ixroren.mqc.util.log.MQCFormatter;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for tools that launch and keep track of tool instances.
 */
public abstract class AbstractTool extends Module implements MQCPublicApi {

	private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.Tool");

	private ToolParams params = new ToolParams();
	private final Object lock = new Object();
	private List instances = new ArrayList();

	/**
	 * Creates an instance of the tool for the given tenant.
	 * @param tenant the Tenant
	 * @return the ToolInstance
	 */
	protected abstract ToolInstance createInstance(Tenant tenant);


	/**
	 * return the parameters of this tool
	 */
	public final ToolParams getParams() {
		return params;
	}

	/**
	 * return the username of the endpoint's current user, or null if there is no endpoint
	 */
	public final String getUsername() {
		String owner = null;
		Session endpoint = getEndpoint();
		if (endpoint != null) {
			owner = endpoint.getAutoConnectHelper().getCurrentUser().getUsername();
		}
		return owner;
	}

	/**
	 * called when the tool is started
	 */
	public abstract List getAppList();

	/**
	 * enable or disable the app for the given user on the tenant
	 */
	public abstract boolean enableApp(Tenant tenant, final String username, final boolean enable);

	/**
	 * enable the given user
	 */
	public abstract boolean enableUser(final String username);

	/**
	 * Launches an instance of this tool for the tenant, reusing an existing one.
	 * Returns null if no instance could be launched.<br>
	 */
	public final ToolInstance launch(Tenant tenant) {

		ToolInstance instance = null;

		ModuleInfo toolRef = getInfo();
		String toolName = tenant.getToolId();
		String hostId = tenant.getHostId();

		//
		// only proceed if the tenant targets this tool
		//
		String username = getUsername();
		if (toolName.equalsIgnoreCase(getName())) {
			Connection config = getConnection();
			if (TextUtil.equalsNullSafe(hostId, config.getHostId())) {
				if (!getEndpoint().getAutoConnectHelper().getLicense().isExpired()) {
					if (config.isConnected()) {
						//
						// run each instance only once
						//
						instance = findInstance(tenant);
						if (instance != null) {
							instance.doOpen();
						} else {
							//
							// copy the tool's option values into the tenant
							//
							List services = getInfo().getOptions();
							if (services != null) {
								for (Iterator serviceIter = services.iterator(); serviceIter.hasNext(); ) {
									ConfigOption service = (ConfigOption) serviceIter.next();
									tenant.putParam(service.getId(), service.getValue());
								}
							}

							//
							// add the default parameters that are not set yet
							//
							List options = toolRef.getOptions();
							if (options != null) {
								for (Iterator iter = options.iterator(); iter.hasNext(); ) {
									ConfigOption field = (ConfigOption) iter.next();
									if (tenant.getParam(field.getId()) == null) {
										tenant.putParam(field.getId(), field.getValue());
									}
								}
							}

							if (!tenant.isLegacy()) {
								boolean userEnabled = enableUser(username);
								if (userEnabled) {
									LOG.fine("UserEnabled [Tool=" + getName() + ", " + "HostId=" + hostId + ", Username=" + username + "] OK");
								} else {
									LOG.info("UserEnabled [Tool=" + getName() + ", " + "HostId=" + hostId + ", Username=" + username + "] Failed");
								}
								boolean appEnabled = enableApp(tenant, username, true);
								if (appEnabled) {
									LOG.fine("AppEnabled [Tool=" + getName() + ", " + "HostId=" + hostId + ", Username=" + username + "] OK");
								} else {
									LOG.info("AppEnabled [Tool=" + getName() + ", " + "HostId=" + hostId + ", Username=" + username + "] Failed");
								}
							} else {
								LOG.fine("EnableApp Not Supported on Legacy servers [" + "HostId=" + hostId + "]");
							}

							//
							// create the instance of the tool and save it
							//
							instance = createInstance(tenant);
							if (instance != null) {
								instance.setTool(this);
								instance.setTenant(tenant);
								if (!instance.isOpen()) {
									instance.open();
								}
								addInstance(instance);
							}
						}
					} else {
						setStatus(1);        //not connected
					}
				} else {
					setStatus(7);        //license expired
				}
			}
		}

		if (instance != null) {
			LOG.log(Level.FINE, "Launch " + formatLogMessage(new String[]{"CUID=" + hostId}) + " OK");
		} else {
			LOG.log(Level.INFO, "Launch " + formatLogMessage(new String[]{"CUID=" + hostId}) + " Failed (Error:" + getStatus() + ")");
		}

		return instance;
	}

	/**
	 * return a copy of the list of instances
	 */
	public final List getInstances() {
		List tools = new ArrayList();
		synchronized (lock) {
			for (Iterator iter = instances.iterator(); iter.hasNext(); ) {
				ToolInstance instance = (ToolInstance) iter.next();
				tools.add(instance);
			}
		}
		return tools;
	}

	/**
	 * return the instance associated to 'title'
	 *
	 * @param title the name of the tool instance
	 */
	public final ToolInstance getInstanceByName(final String title) {
		ToolInstance instance = null;
		synchronized (lock) {
			for (Iterator iter = instances.iterator(); iter.hasNext(); ) {
				ToolInstance instanceRef = (ToolInstance) iter.next();
				String titleRef = instanceRef.getName();
				if (titleRef != null && title != null && title.equalsIgnoreCase(titleRef)) {
					instance = instanceRef;
					break;
				}
			}
		}
		return instance;
	}

	/**
	 * return the instance whose tenant is the input tenant
	 *
	 * @param tenant the tenant used to query the instances
	 */
	public final ToolInstance findInstance(final Tenant tenant) {
		ToolInstance instance = null;
		synchronized (lock) {
			for (Iterator iter = instances.iterator(); iter.hasNext(); ) {
				ToolInstance instanceRef = (ToolInstance) iter.next();
				Tenant tenantRef = instanceRef.getTenant();
				if (tenantRef == tenant) {
					instance = instanceRef;
					break;
				}
			}
		}
		return instance;
	}

	/**
	 * sends a structured data request to the server and fills in the response
	 *
	 * @param request the request structure
	 * @param response the response structure
	 * @return the result code
	 */
	protected final int execute(String service, MQCGenericInfo request, MQCGenericInfo response) {
		return getConnection().sendRequest(service, request, response);
	}

	/**
	 * sends a structured data request to the server
	 *
	 * @param request the request structure
	 * @return the result code
	 */
	protected final int executeWithParams(String service, MQCGenericInfo request) {
		return getConnection().sendServiceData(service, request, true);
	}

	/**
	 * start this tool
	 */
	@Override
	public final void start() {
		super.start();
		closeAllInstances();
		getAppList();
	}

	/**
	 * reset this tool
	 */
	@Override
	public final void reset() {
		super.reset();
		synchronized (lock) {
			int count = instances.size();
			for (Iterator iter = instances.iterator(); iter.hasNext(); ) {
				ToolInstance out = (ToolInstance) iter.next();
				out.reset();
			}
			instances.clear();
			LOG.fine("Instance Reset All [Count=" + count + "] OK");
		}
	}

	/**
	 * stop this tool
	 */
	@Override
	public final void stop() {
		super.stop();
		closeAllInstances();
	}

	/**
	 * adds a tool instance to this tool and sets this tool as its owner
	 *
	 * @param instance the ToolInstance
	 */
	protected final void addInstance(ToolInstance instance) {
		instance.setTool(this);
		synchronized (lock) {
			if (!instances.contains(instance)) {
				instances.add(instance);
				LOG.fine("Instance Add [Count=" + instances.size() + "] OK");
			}
		}
	}

	/**
	 * reset all instances and remove them from this tool
	 */
	private void resetAllInstances() {
		synchronized (lock) {
			int count = instances.size();
			for (Iterator iter = instances.iterator(); iter.hasNext(); ) {
				ToolInstance out = (ToolInstance) iter.next();
				out.reset();
			}
			instances.clear();
			LOG.fine("Instance Reset All [Count=" + count + "] OK");
		}
	}

	final void removeInstance(ToolInstance instance) {
		synchronized (lock) {
			instances.remove(instance);
			LOG.fine("Instance Removed [ Count=" + instances.size() + "] OK");
		}
	}

	/**
	 * close all instances tied to this tool
	 */
	private void closeAllInstances() {
		synchronized (lock) {
			int count = instances.size();
			for (Iterator iter = instances.iterator(); iter.hasNext(); ) {
				ToolInstance instance = (ToolInstance) iter.next();
				iter.remove();
				instance.close();
			}
			instances.clear();
			LOG.fine("Instance Close All [Count=" + count + "] OK");
		}
	}


	private String formatLogMessage(String[] values) {
		return MQCFormatter.formatAttributes
				(
						new String[]
								{
										"ID=" + IntegerUtil.toHexString(hashCode(), 8, false),
										"Name=" + getName(),
								}, values
				);
	}

}
