package com.ixroren.mqc.ws.api.account;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 
 * This is a domain object to hold the permission information 
 * for a user on the level of its MQC account.
 */
public class WTOAccountPermissionInfo {
	
	/**
	 * A new instance denies neither modify nor manage until a setter sets true.
	 */
	private boolean denyModify ; // values by default to be false. So no need to initialize.
    private boolean denyManage ; // values by default to be false. So no need to initialize.
    
	@Override
	public String toString() {
        // Lists DenyManage before DenyModify, e.g. [DenyManage=false,DenyModify=true], after the
        // class name and hash code.
        return new ToStringBuilder(this)
             .append("DenyManage", isDenyManage())
             .append("DenyModify", isDenyModify())
             .toString();
	}
    
    public boolean isDenyModify() {
		return denyModify;
	}
	
	public void setDenyModify(boolean denyModify) {
		this.denyModify = denyModify;
	}
	
	public boolean isDenyManage() {
		return denyManage;
	}
	
	public void setDenyManage(boolean denyManage) {
		this.denyManage = denyManage;
	}
	
	
}
