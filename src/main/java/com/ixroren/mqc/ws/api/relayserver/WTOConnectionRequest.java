/*
 * Carries one connection request to the relay server: who asks (user ids and the client IP held as
 * a number), the source and target CUIDs, and details of the host. Three constructors cover an
 * empty request, one seeded only with the IP, and one with source CUID, owner and IP; the rest is
 * filled through setters. Every instance starts with the client host type whichever constructor
 * runs, and toString formats the IP as text for log output.
 */
package com.ixroren.mqc.ws.api.relayserver;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;
import com.ixroren.mqc.util.IPAddressUtil;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 *      This is an MQC WS API-DATA-OBJECT (WTO) which encapsulates
 *      the information of a connection request to the MQCRelayServer:
 *      the requesting user, the source and target CUIDs and the host details.
 */
public class WTOConnectionRequest {

    /**
     * Values for hostType; the field is a boxed Integer and its setter accepts any value,
     * including null, so nothing limits it to these two.
     */
    public static final Integer HOST_TYPE_MQC_CLIENT = 3;
    public static final Integer HOST_TYPE_MQC_SERVER = 4;

	// -- Who is the MQC-Server - user 
    private Long  userId;
    private Long  mqcUserId;
    /**
     * Address kept as a Long; toString turns it into text through IPAddressUtil.
     */
    private Long  userIPAddress;
    
    private Long  sourceAdminId;
    
    private String sourceCuid;
    private String targetCuid;
    
    private String hostName;
    private String hostDescription;
    private String hostOSName;
    private String hostVersion;
    	
    public WTOConnectionRequest() {
    }
    
    public WTOConnectionRequest(Long userIPAddress){ 
        this.userIPAddress = userIPAddress;
    }
    
    /**
     * ownerId goes into userId, not into mqcUserId or sourceAdminId; targetCuid and all host
     * fields stay null.
     */
    public WTOConnectionRequest(String cuid, Long ownerId, Long userip){
        this.sourceCuid = cuid;
        this.userId = ownerId;
        this.userIPAddress = userip;
    }
    
	@Override
	public String toString() {
        // userId is labelled "vUserId", a null IP prints as 0 rather than null, and sourceAdminId
        // is not appended.
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
             .append("vUserId", this.userId)
             .append("mqcUserId", this.mqcUserId)
             .append("userIP", userIPAddress != null? IPAddressUtil.toString(userIPAddress): 0)
             .append("sourceCuid", this.sourceCuid)
             .append("targetCuid", this.targetCuid)
             .append("hostDesc", this.hostDescription)
             .append("hostName", this.hostName)
             .append("hostOSName", this.hostOSName)
             .append("hostVersion", this.hostVersion)
             .append("hostType", this.hostType)
             .toString();
	}
    
    public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

    public Long getMqcUserId() {
        return mqcUserId;
    }

    public void setMqcUserId(Long mqcUserId) {
        this.mqcUserId = mqcUserId;
    }

    public Long getUserIPAddress() {
		return userIPAddress;
	}

	public void setUserIPAddress(Long userip) {
		this.userIPAddress = userip;
	}

    public Long getSourceAdminId() {
        return sourceAdminId;
    }

    public void setSourceAdminId(Long sourceAdminId) {
        this.sourceAdminId = sourceAdminId;
    }

    public String getSourceCuid() {
		return sourceCuid;
	}

	public void setSourceCuid(String sourceCuid) {
		this.sourceCuid = sourceCuid;
	}

    public String getTargetCuid() {
        return targetCuid;
    }

    public void setTargetCuid(String targetCuid) {
        this.targetCuid = targetCuid;
    }

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostDescription() {
		return hostDescription;
	}

	public void setHostDescription(String hostDescription) {
		this.hostDescription = hostDescription;
	}
    
    public String getHostOSName() {
        return hostOSName;
    }

    public void setHostOSName(String hostOSName) {
        this.hostOSName = hostOSName;
    }
    
    public String getHostVersion() {
        return hostVersion;
    }

    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }

    /**
     * Declared after the methods, but field initializers run before any constructor body, so all
     * three constructors start with HOST_TYPE_MQC_CLIENT.
     */
    private Integer hostType = HOST_TYPE_MQC_CLIENT;
    
    /**
     * The type of the host determines whether it is MQCClient or MQCServer.
     */
    public Integer getHostType() {
        return hostType;
    }

    /**
     * Passing null here replaces the client default, and toString then shows a null host type.
     */
    public void setHostType(Integer hostType) {
        this.hostType = hostType;
    }
    
}
