/*
 * Represents the local device as an endpoint of a message transport web service. It registers that
 * endpoint, obtains publish tokens, publishes messages to other endpoints and pulls incoming
 * messages into a local queue. Registration, tokens, publishing and polling go through the
 * consumer set in the constructor, while the remote host list is fetched through a separate legacy
 * consumer. registerEndpoint and createPublishToken contact the service only when no record exists
 * or the current one expires within renewMarginSeconds, so callers can run them before each use.
 * popMessages drains the queue first and polls only when it is empty.
 */
package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.model.authentication.MQCAuthenticationManager;
import com.ixroren.mqc.model.transport.impl.v3.TransportWebApi;
import com.ixroren.mqc.model.transport.impl.v3.V3Transport;
import com.ixroren.mqc.model.ws.MQCWebServiceModel;
import com.ixroren.mqc.model.ws.MQCWebServiceModelManager;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.MQCVersionInfo;
import com.ixroren.mqc.util.MQCVersionUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;
import com.ixroren.mqc.ws.consumer.transport.MQCLegacyTransportConsumer;
import com.ixroren.mqc.ws.consumer.transport.MQCTransportConsumer;

public class MQCTransportModel
extends MQCWebServiceModel<MQCTransportConsumer>
implements MQCTransport {
	//Socket Data
	private MQCEndpointInfo endpointInfo = new MQCEndpointInfo();
	/**
	 * A copy-on-write list lets getAvailableRemoteEndpointList hand out the live list and lets
	 * getAvailableRemoteEndpointInfo iterate while a reload clears and refills it; a reader can
	 * briefly see it empty between the clear and the addAll.
	 */
	private java.util.List<MQCEndpointInfo> availableEndpoints = new java.util.concurrent.CopyOnWriteArrayList<MQCEndpointInfo>();
	//Publish Token Data
	private MQCPublishTokenInfo publishTokenInfo = null;
	/**
	 * When set through configure, this UUID is sent at registration; when null, registration sends
	 * a null UUID, so the random UUID made in the constructor is never sent.
	 */
	private String endpointUUID = null;
	/**
	 * Passed unchanged to the consumer as the requested endpoint lifetime on each registration.
	 */
	private int registerLifetime = 3600;
	private int publishTokenLifetime = 600;
	/**
	 * Compared in milliseconds against the time left before expiry: with 60, a record expiring in
	 * 45 s (45000 <= 60000) is renewed, one expiring in 61 s is kept.
	 */
	private int renewMarginSeconds = 60;
	//Transport Impl
	private MQCTransportSocketSession socketSession = null;
	/**
	 * Created once and reused; initLegacyConsumer only re-applies authentication to the existing
	 * object.
	 */
	private MQCLegacyTransportConsumer legacyConsumer = null;
	//Message Queue
	private final java.util.List<MQCMessageInfo> pendingMessages = new java.util.ArrayList<MQCMessageInfo>();

	/**
	 * <h3>Cons()</h3>
	 * Transport Model ctor.
	 */
	public MQCTransportModel() {
		setConsumer(new MQCTransportConsumer());
		// Runs in the constructor, when getManager may still return null; onResetData repeats it
		// so authentication can be applied later.
		initLegacyConsumer();
		//Socket Session
		V3Transport transport = new V3Transport();
		// The transport gets a back-reference to this model before the socket session wraps it.
		transport.setTransportModel(this);
		socketSession = new MQCTransportSocketSession(transport);
		//Initialize Endpoint
		getEndpointInfo().setUUID(java.util.UUID.randomUUID().toString());
		// These device fields are what registerEndpoint later copies into the registration
		// request.
		getEndpointInfo().setDeviceName(MQCSystemUtil.getComputerName());
		getEndpointInfo().setDeviceOSType(MQCSystemUtil.getOSType());
		getEndpointInfo().setDeviceOSName(MQCSystemUtil.getOSName());
		getEndpointInfo().setDeviceOSVersion(MQCSystemUtil.getOSVersion());
		getEndpointInfo().setClientName("MQCClient");
		getEndpointInfo().setClientVersion("3.1.0");
		getEndpointInfo().setTransportVersion("3.4");
		// When version info is found, its version replaces the "3.4" default set just above.
		MQCVersionInfo versionInfo = MQCVersionUtil.getVersionInfo(getClass(), "MQCTransportModel");
		if (versionInfo != null) {
			getEndpointInfo().setTransportVersion(versionInfo.getVersion());
		}
	}

	/**
	 * <h3>load()</h3>
	 * Load model data.
	 * @return MQCResult
	 */
	public MQCResult load() {
		// Touches no state and returns a fresh MQCResult.
		return new MQCResult();
	}

	/**
	 * <h3>getName()</h3>
	 * Get Model Name.
	 * @return Model name.
	 */
	public String getName() {
		return "transport";
	}

	protected void onResetData() {
		// Queued messages are dropped and the same legacy consumer gets authentication from the
		// manager's authentication manager, if both exist.
		clearPendingMessages();
		//Set up Legacy Consumer Object
		initLegacyConsumer();
	}

	@Override
	public void configure(String endpointUUID, int registerLifetime, int publishTokenLifetime, int renewMarginSeconds) {
		// Only stores the values; they apply at the next registration or token check, and nothing
		// is re-registered here.
		this.endpointUUID = endpointUUID;
		this.registerLifetime = registerLifetime;
		this.publishTokenLifetime = publishTokenLifetime;
		this.renewMarginSeconds = renewMarginSeconds;
	}

	@Override
	public MQCResult loadAvailableRemoteEndpointList() {
		MQCResult result;
		java.util.List<MQCEndpointInfo> hostList = new java.util.ArrayList<MQCEndpointInfo>();
		// fetchHostList fills the temporary list; the stored list is replaced only on success, so
		// a failed fetch keeps the previous hosts.
		result = TransportWebApi.fetchHostList(getLegacyConsumer(), hostList);
		if (result.isSuccess()) {
			availableEndpoints.clear();
			availableEndpoints.addAll(hostList);
		}
		return result;
	}

	@Override
	public java.util.List<MQCEndpointInfo> getAvailableRemoteEndpointList() {
		return availableEndpoints;
	}

	@Override
	public MQCEndpointInfo getAvailableRemoteEndpointInfo(String endpointUUID) {
		// Returns the first host whose id equals the argument, or null when none match or the list
		// is empty.
		for (MQCEndpointInfo hostInfo: availableEndpoints) {
			if (hostInfo.getId().equals(endpointUUID)) {
				return hostInfo;
			}
		}
		return null;
	}

	@Override
	public MQCEndpointInfo getEndpointInfo() {
		return endpointInfo;
	}

	@Override
	public MQCPublishTokenInfo getTokenInfo() {
		return publishTokenInfo;
	}

	@Override
	public MQCResult registerEndpoint() {
		MQCResult result = new MQCResult();
		MQCEndpointInfo endpoint = getEndpointInfo();
		// Registers when there is no record, when getId is null, or when expiry is within the
		// margin. A record with no expiry date is never renewed on time alone.
		if (endpoint == null || endpoint.getId() == null
				|| (endpoint.getExpiresAt() != null && ((endpoint.getExpiresAt().getTimeInMillis() - java.util.Calendar.getInstance().getTimeInMillis()) <= (renewMarginSeconds * 1000)))) {
			//Register Endpoint Information
			endpoint = new MQCEndpointInfo();
			// After unregisterEndpoint the stored record is null, so the copy is skipped and only
			// the UUID field is set on the request.
			if (getEndpointInfo() != null) endpoint.copyData(getEndpointInfo());
			int expiresAt = registerLifetime;
			if (endpointUUID != null) {
				endpoint.setUUID(endpointUUID);
			} else {
				endpoint.setUUID(null);
			}
			MQCWebServiceResponse response = getConsumer().registerEndpoint(endpoint.getData(), expiresAt);
			if (response.isSuccess()) {
				// The "endpoint" object in the response replaces the stored record entirely. If it
				// is absent, the call still succeeds and the old record stays unchanged.
				org.json.simple.JSONObject endpointInfoData = MQCJSONUtil.getObjectParam(response.getData(), "endpoint");
				if (endpointInfoData != null) {
					if (this.endpointInfo == null) this.endpointInfo = new MQCEndpointInfo();
					this.endpointInfo.clear();
					this.endpointInfo.addData(endpointInfoData);
					//Set Id for MQC object
					this.endpointInfo.setId(this.endpointInfo.getUUID());
				}
			} else {
				// On failure the service error is passed on and the stored record is left as it
				// was.
				result.setError(response.getErrorCode(), response.getErrorMessage());
			}
		}
		// When no registration is needed this is an empty result with no service call made.
		return result;
	}

	@Override
	public MQCResult unregisterEndpoint() {
		MQCResult result = new MQCResult();
		// Only local state is cleared; no request is sent. Until registerEndpoint runs again,
		// createPublishToken reports ERR_INVALID_ENDPOINT and polling reports
		// ERROR_ENDPOINT_NOT_REGISTERED.
		endpointInfo = null;
		publishTokenInfo = null;
		//Clear Pending Messages
		clearPendingMessages();
		return result;
	}

	@Override
	public MQCResult createPublishToken() {
		MQCResult result = new MQCResult();
		MQCEndpointInfo endpointInfo = getEndpointInfo();
		if (endpointInfo == null) {
			result.setError("ERR_INVALID_ENDPOINT", "");
		} else {
			MQCPublishTokenInfo tokenInfo = getTokenInfo();
			// Same renewal rule as registration, with the same margin; a token with no expiry date
			// is kept.
			if (tokenInfo == null
					|| (tokenInfo.getExpiresAt() != null && ((tokenInfo.getExpiresAt().getTimeInMillis() - java.util.Calendar.getInstance().getTimeInMillis()) <= (renewMarginSeconds * 1000)))) {
				int expiresAt = publishTokenLifetime;
				// Uses the UUID from the stored record, which after registration is the one the
				// service returned.
				String endpointUUID = getEndpointInfo().getUUID();
				MQCWebServiceResponse response = getConsumer().createPublishToken(endpointUUID, expiresAt);
				if (response.isSuccess()) {
					org.json.simple.JSONObject tokenInfoData = MQCJSONUtil.getObjectParam(response.getData(), "token");
					if ( tokenInfoData != null ) {
						tokenInfo = new MQCPublishTokenInfo();
						tokenInfo.addData(tokenInfoData);
						publishTokenInfo = tokenInfo;
					}
					// Set only when a request was made. If the response had no "token" object this
					// holds the previous token, or null. When no renewal was needed no parameter
					// is set, and callers read getTokenInfo.
					result.setParameter("token", tokenInfo);
				} else {
					result.setError(response.getErrorCode(), response.getErrorMessage());
				}
			}
		}
		return result;
	}

	@Override
	public MQCResult publishMessage(String endpointUUID, String key, org.json.simple.JSONObject messageData, int expiresAt) {
		MQCResult result = new MQCResult();
		// Only the target UUID is checked; neither local registration nor a publish token is
		// required here.
		if (endpointUUID == null) {
			result.setError("ERR_INVALID_ENDPOINT", "");
		} else {
			//Publish Message
			org.json.simple.JSONObject messageKey = new org.json.simple.JSONObject();
			// The key is sent as {"key": key} and the payload is wrapped as {"data": messageData}.
			MQCJSONUtil.setStringParam(messageKey, "key", key);
			org.json.simple.JSONObject message = new org.json.simple.JSONObject();
			MQCJSONUtil.setObjectParam(message, "data", messageData);
			MQCWebServiceResponse response = getConsumer().publishMessage(endpointUUID, messageKey, message, expiresAt);
			if (!response.isSuccess()) {
				result.setError(response.getErrorCode(), response.getErrorMessage());
			}
		}
		return result;
	}

	@Override
	public MQCResult popMessages(java.util.List<MQCMessageInfo> messageList, int waitTime) {
		MQCResult result = new MQCResult();
		// Messages already queued are returned at once without a network call.
		java.util.List<MQCMessageInfo> messages = this.drainPendingMessages();
		if (messages.size() == 0) {
			//Wait to obtain new messages
			result = this.waitForMessages(waitTime);
			messages = this.drainPendingMessages();
		}
		//Messages are retrieved
		messageList.clear();
		messageList.addAll(messages);
		return result;
	}

	@Override
	public MQCTransportSocketSession getSocketSession() {
		return this.socketSession;
	}

	/**
	 * @return the legacyConsumer
	 */
	private MQCLegacyTransportConsumer peekLegacyConsumer() {
		return legacyConsumer;
	}

	/**
	 * @return the legacyConsumer
	 */
	public MQCLegacyTransportConsumer getLegacyConsumer() {
		return legacyConsumer;
	}

	/**
	 * <h3>loadRemoteEndpoints()</h3>
	 * Load Remote Endpoints.
	 * <p>Load Available Remote Endpoint list.
	 */
	private MQCResult loadRemoteEndpoints() {
		MQCResult result;
		java.util.List<MQCEndpointInfo> hostList = new java.util.ArrayList<MQCEndpointInfo>();
		// Same steps as loadAvailableRemoteEndpointList: the stored list changes only on success.
		result = TransportWebApi.fetchHostList(getLegacyConsumer(), hostList);
		if (result.isSuccess()) {
			availableEndpoints.clear();
			availableEndpoints.addAll(hostList);
		}
		return result;
	}

	private void initLegacyConsumer() {
		//Create Legacy Consumer
		if (legacyConsumer == null) {
			legacyConsumer = new MQCLegacyTransportConsumer();
		}
		MQCWebServiceModelManager manager = this.getManager();
		if (manager != null) {
			MQCAuthenticationManager authManager = manager.getAuthenticationManager();
			if (authManager != null) {
				authManager.updateConsumer(legacyConsumer);
			}
		}
	}

	/**
	 * <h3>ensureEndpointRegistered()</h3>
	 * Check endpoint is created & its ready for use, registering it when needed.
	 * @return - MQC Result.
	 */
	private MQCResult ensureEndpointRegistered() {
		MQCResult result = new MQCResult();
		MQCEndpointInfo endpoint = getEndpointInfo();
		if (endpoint == null || endpoint.getId() == null
				|| (endpoint.getExpiresAt() != null && ((endpoint.getExpiresAt().getTimeInMillis() - java.util.Calendar.getInstance().getTimeInMillis()) <= (renewMarginSeconds * 1000)))) {
			//Register Endpoint Information
			endpoint = new MQCEndpointInfo();
			// Follows registerEndpoint, but writes the response into the existing endpointInfo
			// object instead of creating one.
			endpoint.copyData(getEndpointInfo());
			int expiresAt = registerLifetime;
			if (endpointUUID != null) {
				endpoint.setUUID(endpointUUID);
			} else {
				endpoint.setUUID(null);
			}
			MQCWebServiceResponse response = getConsumer().registerEndpoint(endpoint.getData(), expiresAt);
			if (response.isSuccess()) {
				org.json.simple.JSONObject endpointInfoData = MQCJSONUtil.getObjectParam(response.getData(), "endpoint");
				if (endpointInfoData != null) {
					this.endpointInfo.clear();
					this.endpointInfo.addData(endpointInfoData);
			        //Set Id for MQC object
					this.endpointInfo.setId(this.endpointInfo.getUUID());
				}
			} else {
				result.setError(response.getErrorCode(), response.getErrorMessage());
			}
		}
		return result;
	}

	/**
	 * <h3>resetEndpoint()</h3>
	 * Reset endpoint data.
	 * @return - MQC Result.
	 */
	private MQCResult resetEndpoint() {
		MQCResult result = new MQCResult();
		endpointInfo = null;
		// Same local-only clearing as unregisterEndpoint.
		publishTokenInfo = null;
		//Clear Pending Messages
		clearPendingMessages();
		return result;
	}

	/**
	 * <h3>ensurePublishToken()</h3>
	 * Get Publish Token.
	 */
	private MQCResult ensurePublishToken() {
		MQCResult result = new MQCResult();
		MQCEndpointInfo endpointInfo = this.getEndpointInfo();
		if (endpointInfo == null) {
			result.setError("ERR_INVALID_ENDPOINT", "");
		} else {
			MQCPublishTokenInfo tokenInfo = this.getTokenInfo();
			if (tokenInfo == null
					|| (tokenInfo.getExpiresAt() != null && ((tokenInfo.getExpiresAt().getTimeInMillis() - java.util.Calendar.getInstance().getTimeInMillis()) <= (this.renewMarginSeconds * 1000)))) {
				int expiresAt = this.publishTokenLifetime;
				String endpointUUID = this.getEndpointInfo().getUUID();
				MQCWebServiceResponse response = this.getConsumer().createPublishToken(endpointUUID, expiresAt);
				if (response.isSuccess()) {
					org.json.simple.JSONObject tokenInfoData = MQCJSONUtil.getObjectParam(response.getData(), "token");
					if ( tokenInfoData != null ) {
						tokenInfo = new MQCPublishTokenInfo();
						tokenInfo.addData(tokenInfoData);
						this.publishTokenInfo = tokenInfo;
					}
					result.setParameter("token", tokenInfo);
				} else {
					result.setError(response.getErrorCode(), response.getErrorMessage());
				}
			}
		}
		return result;
	}

	/**
	 * <h3>sendPublishedMessage()</h3>
	 * Publish Message.
	 * @param targetEndpointUUID - Target Endpoint UUID.
	 * @param key - Message key.
	 * @param dataMessage - Message Data
	 * @param expiresAt - Expiration interval.
	 * @return - MQC Result.
	 */
	private MQCResult sendPublishedMessage(String targetEndpointUUID, String key, org.json.simple.JSONObject dataMessage, int expiresAt) {
		MQCResult result = new MQCResult();
		if (targetEndpointUUID == null) {
			result.setError("ERR_INVALID_ENDPOINT", "");
		} else {
			//Publish Message 
			org.json.simple.JSONObject messageKey = new org.json.simple.JSONObject();
			MQCJSONUtil.setStringParam(messageKey, "key", key);
			org.json.simple.JSONObject data = new org.json.simple.JSONObject();
			MQCJSONUtil.setObjectParam(data, "data", dataMessage);
			// Sends the same {"key"} and {"data"} wrapping as publishMessage.
			MQCWebServiceResponse response = getConsumer().publishMessage(targetEndpointUUID, messageKey, data, expiresAt);
			if (!response.isSuccess()) {
				result.setError(response.getErrorCode(), response.getErrorMessage());
			}
		}
		return result;
	}

	/**
	 * <h3>waitForMessages()</h3>
	 * Wait for new messages.
	 * <br>Once a new message is available, it will be retrieved.
	 * @param waitTime - waitTime in milliseconds.
	 * @return MQC Result object.
	 */
	private MQCResult waitForMessages(int waitTime) {
		MQCResult result = new MQCResult();
		//Get messages
		int tryCount = 3;
		// Integer division splits the wait into three sleeps: 3000 gives three polls each after
		// 1000 ms, while 2 gives 0 ms sleeps.
		int tryWaitTime = waitTime/tryCount;
		while ( tryCount > 0 ) {
			MQCSystemUtil.waitFixed(tryWaitTime);
			//Get messages
			MQCResult fetchResult = this.fetchMessages();
			if ( fetchResult.isSuccess() ) {
				//Check new message arrived
				if ( this.hasPendingMessages() ) {
					// Stops at the first poll that leaves messages queued; otherwise all three
					// polls run.
					break;
				}
			} else {
				// A failed poll does not end the loop. Its error stays in the result even if a
				// later poll succeeds.
				result.setError(fetchResult.getErrorCode(), fetchResult.getErrorMsg());
			}
			tryCount--;
		}
		return result;
	}

	/**
	 * <h3>fetchMessages()</h3>
	 * Get Endpoint Messages and store them as pending messages.
	 * @return	MQC Result object.
	 */
	private MQCResult fetchMessages() {
		MQCResult result = new MQCResult();
		// A missing record or UUID gives ERROR_ENDPOINT_NOT_REGISTERED, a different code from the
		// ERR_INVALID_ENDPOINT used elsewhere.
		String endpointUUID = this.getEndpointInfo() != null ? this.getEndpointInfo().getUUID() : null;
		if (endpointUUID != null) {
			MQCWebServiceResponse response = this.getConsumer().getEndpointMessages(endpointUUID);
			if ( response.isSuccess() ) {
				java.util.List<org.json.simple.JSONObject> messageDataList = MQCJSONUtil.getListParam(response.getData(), "messages");
				// A missing or empty "messages" list counts as success with nothing queued.
				if ( messageDataList != null && messageDataList.size() > 0 ) {
					java.util.List<MQCMessageInfo> newMessageList = new java.util.ArrayList<MQCMessageInfo>();
					for ( org.json.simple.JSONObject messageData: messageDataList ) {
						MQCMessageInfo message = new MQCMessageInfo();
						message.addData(messageData);
						newMessageList.add(message);
					}
					// The whole batch is added under one lock, so a drain sees all of it or none.
					this.addPendingMessages(newMessageList);
				}
			} else {
				result.setError(response.getErrorCode(), response.getErrorMessage());
			}
		} else {
			result.setError("ERROR_ENDPOINT_NOT_REGISTERED", "");
		}
		return result;
	}

	/**
	 * <h3>hasPendingMessages()</h3>
	 * Check if any messages are stored.
	 * @return True if message queue has at least one message.
	 */
	private boolean hasPendingMessages() {
		return pendingMessages.size() > 0;
	}

	private void addPendingMessages(java.util.List<MQCMessageInfo> messages) {
		// Every add, drain and clear locks the same list object.
		synchronized (pendingMessages) {
			pendingMessages.addAll(messages);
		}
	}

	/**
	 * <h3>drainPendingMessages()</h3>
	 * Returns a copy of pending messages, the stored messages are
	 * wiped from the pending queue.
	 * @return List of Pending Messages.
	 */
	private java.util.List<MQCMessageInfo> drainPendingMessages() {
		java.util.List<MQCMessageInfo> messages = new java.util.ArrayList<MQCMessageInfo>();
		synchronized (this.pendingMessages) {
			// Copy and clear happen under one lock, so a concurrent add either joins this batch or
			// waits for the next drain and is not lost.
			messages.addAll(pendingMessages);
			pendingMessages.clear();
		}
		return messages;
	}

	private void clearPendingMessages() {
		synchronized (this.pendingMessages) {
			pendingMessages.clear();
		}
	}
}
