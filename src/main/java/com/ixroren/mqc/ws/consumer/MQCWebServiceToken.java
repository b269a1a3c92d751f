/*
 * Holds a key and secret pair used as an OAuth consumer or access credential. It is valid only
 * while both fields are non-null, and invalidate nulls both, so a shared instance becomes invalid
 * for every holder.
 */
package com.ixroren.mqc.ws.consumer;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCWebServiceToken implements MQCPublicApi {

	private String key = null;
	private String secret = null;
	
	
	public MQCWebServiceToken() { }
	
	
	public MQCWebServiceToken(String key, String secret) {
		setKey(key);
		setSecret(secret);
	}
	
	
	public String getKey() {
		return this.key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public String getSecret() {
		return this.secret;
	}


	public void setSecret(String secret) {
		this.secret = secret;
	}


	public void invalidate() {
		setKey(null);
		setSecret(null);
	}


	public boolean isValid() {
		
		if ( (getKey() != null) &&
			 (getSecret() != null) ) {
			return true;
		}
		
		return false;
	}
}
