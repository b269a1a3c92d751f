/*
 * Holds account details for a user as a mutable bean whose fields are all boxed, so each may be
 * null until its setter runs. Callers fill it through the setters and read it through the getters.
 * Its toString renders the fields with the shared short prefix style for logging.
 */
package com.ixroren.mqc.ws.api.account;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 
 * This is a domain object to hold the information
 * of the MQC-Account for a user.
 */
public class WTOAccountInfo {
	
	/**
	 * Wrapper types let every field stay null when a value is absent; a caller that unboxes a null
	 * getter result into a primitive gets a NullPointerException.
	 */
	private Integer appCount;
	private String  domain;
	private Boolean enforceDomain;
	private Boolean expired;
	private Long    expiry;
	private Integer hostCount;
	private String  name;
	private Integer type;
	private Integer userCount;
	private String  partnerId;
	
	@Override
	public String toString() {	
		// Labels follow the field names except enforceDomain, which is shown as "enforce";
		// partnerId is not appended, so it never appears in this output.
		return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
		   .append("appCount", appCount)
		   .append("domain", domain)
		   .append("enforce", enforceDomain)
		   .append("expired", expired)
		   .append("expiry", expiry)
		   .append("hostCount", hostCount)
		   .append("name", name)
		   .append("type", type)
		   .append("userCount", userCount)
		   .toString();
	}
	
	public Integer getAppCount() {
		return appCount;
	}
	
	public void setAppCount(Integer appCount) {
		this.appCount = appCount;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * Returns the wrapper as stored, which may be null rather than false.
	 */
	public Boolean isEnforceDomain() {
		return enforceDomain;
	}
	
	public void setEnforceDomain(Boolean enforceDomain) {
		this.enforceDomain = enforceDomain;
	}
	
	public Boolean isExpired() {
		return expired;
	}
	
	public void setExpired(Boolean expired) {
		this.expired = expired;
	}
	
	public Long getExpiry() {
		return expiry;
	}
	
	public void setExpiry(Long expiry) {
		this.expiry = expiry;
	}
	
	public Integer getHostCount() {
		return hostCount;
	}
	
	public void setHostCount(Integer hostCount) {
		this.hostCount = hostCount;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getType() {
		return type;
	}
	
	public void setType(Integer type) {
		this.type = type;
	}
	
	public Integer getUserCount() {
		return userCount;
	}
	
	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}
	
	public String getPartnerId() {
		return partnerId;
	}
	
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	
}
