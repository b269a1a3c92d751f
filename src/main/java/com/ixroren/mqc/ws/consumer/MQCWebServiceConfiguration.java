/*
 * Holds the endpoint and credential settings for one deployment target: a primary URL, an optional
 * secondary URL, a consumer token, an access token, and free-form type and target labels. The
 * configuration counts as usable once its consumer token has both a key and a secret. The access
 * token plays no part in that check. invalidate clears only the access token, so the URLs and
 * consumer token stay in place for reuse.
 */
package com.ixroren.mqc.ws.consumer;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCWebServiceConfiguration implements MQCPublicApi {

	/**
	 * The TYPE_ and TARGET_ constants are plain labels; nothing here checks that type or target
	 * holds one of them.
	 */
	public static final String TYPE_DEFAULT = "default";
	public static final String TYPE_OLD = "old";

	public static final String TARGET_PROD = "prod";
	public static final String TARGET_TEST = "test";

	private String primaryUrl = null;
	private String secondaryUrl = null;
	private MQCWebServiceToken consumerToken = null;
	private MQCWebServiceToken accessToken = null;
	private String type = null;
	/**
	 * The consumer uses the target as the map key when storing this configuration, so it should be
	 * set before addConfiguration is called.
	 */
	private String target = null;
	
	
	public MQCWebServiceConfiguration() {
	}

	
	public MQCWebServiceConfiguration(String type, String target) {
		this.type = type;
		this.target = target;
	}	
	
	
	public void setPrimaryUrl(String primaryUrl) {
		this.primaryUrl = primaryUrl;
	}

	
	public String getPrimaryUrl() {
		return this.primaryUrl;
	}

	
	public void setSecondaryUrl(String secondaryUrl) {
		this.secondaryUrl = secondaryUrl;
	}

	
	public String getSecondaryUrl() {
		return this.secondaryUrl;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getType() {
		return this.type;
	}


	public void setTarget(String target) {
		this.target = target;
	}


	public String getTarget() {
		return this.target;
	}


	public void setConsumerToken(MQCWebServiceToken consumerToken) {
		this.consumerToken = consumerToken;
	}


	public MQCWebServiceToken getConsumerToken() {
		return this.consumerToken;
	}

	
	public void setAccessToken(MQCWebServiceToken accessToken) {
		this.accessToken = accessToken;
	}


	public MQCWebServiceToken getAccessToken() {
		return this.accessToken;
	}

	
	public boolean isValid() {
		
		MQCWebServiceToken consumerToken;
		
		
		consumerToken = getConsumerToken();
		
		if ( (consumerToken != null) && consumerToken.isValid() ) {
			return true;
		}
		
		return false;
	}

	
	public void invalidate() {
		
		MQCWebServiceToken accessToken;
		
		
		accessToken = getAccessToken();
		
		if ( accessToken != null ) {
			// Clearing the token's key and secret before dropping the reference also invalidates
			// any other holder of the same token object.
			accessToken.invalidate();
		}

		setAccessToken(null);
	}
}
