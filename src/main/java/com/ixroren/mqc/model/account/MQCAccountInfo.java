/*
 * Describes one account through string and date values stored under fixed keys by the inherited
 * accessors: partner and parent identifiers, domain, expiry, name, phone and address. Beyond plain
 * accessors it derives a branding code from the partner fields and sorts the inherited status into
 * expired or trial.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

import java.util.Calendar;

public class MQCAccountInfo
extends MQCJSONModelEntityInfo {
    
    public MQCAccountInfo() {
        super();
    }
    
    /**
     * Prefers the partner code and falls back to the partner id only when the code is null; for
     * example, code null and id P7 gives P7, and both null gives null.
     */
    public String getBrandingCode() {
        String brandingCode = this.getPartnerCode();
        if (brandingCode == null) {
            brandingCode = this.getPartnerId();
        }
        return brandingCode;
    }
    
    /**
     * The comparisons ignore case, so expired or Cancelled also count; a null status gives false
     * because equalsIgnoreCase returns false for null. The status is read once for each
     * comparison.
     */
    public boolean isExpired() {
        if ("EXPIRED".equalsIgnoreCase(this.getStatus()) ||
            "CANCELLED".equalsIgnoreCase(this.getStatus())) {
            return true;
        }
        return false;
    }
    
    /**
     * TRIAL is a status of its own, so an account in trial is not reported as expired by
     * isExpired.
     */
    public boolean isTrial() {
        return "TRIAL".equalsIgnoreCase(this.getStatus());
    }
    
    public void setParentAccountId(String parentAccountId) {
        this.setStringValue("parent_account_id", parentAccountId);
    }
    
    public String getParentAccountId() {
        return this.getStringValue("parent_account_id");
    }
    
    public void setPartnerCode(String partnerCode) {
        this.setStringValue("partner_code", partnerCode);
    }
    
    public String getPartnerCode() {
        return this.getStringValue("partner_code");
    }
    
    public void setPartnerId(String partnerId) {
        this.setStringValue("partner_id", partnerId);
    }
    
    public String getPartnerId() {
        return this.getStringValue("partner_id");
    }
    
    public void setDomain(String domain) {
        this.setStringValue("domain", domain);
    }
    
    public String getDomain() {
        return this.getStringValue("domain");
    }
    
    /**
     * Expiry goes through the date accessors rather than the string ones; isExpired looks only at
     * the status, not at this date.
     */
    public void setExpiresAt(Calendar expiresAt) {
        this.setDateValue("expires_at", expiresAt);
    }
    
    public Calendar getExpiresAt() {
        return this.getDateValue("expires_at");
    }
    
    public void setName(String name) {
        this.setStringValue("name", name);
    }
    
    public String getName() {
        return this.getStringValue("name");
    }
    
    /**
     * Phone and address values use dotted keys with a phone. or address. prefix, and each is
     * written and read under the same key.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.setStringValue("phone.number", phoneNumber);
    }
    
    public String getPhoneNumber() {
        return this.getStringValue("phone.number");
    }
    
    public void setPhoneCountryCode(String phoneCountryCode) {
        this.setStringValue("phone.country_code", phoneCountryCode);
    }
    
    public String getPhoneCountryCode() {
        return this.getStringValue("phone.country_code");
    }
    
    public void setAddressName(String addressName) {
        this.setStringValue("address.name", addressName);
    }
    
    public String getAddressName() {
        return this.getStringValue("address.name");
    }
    
    public void setAddressCountryCode(String addressCountryCode) {
        this.setStringValue("address.country_code", addressCountryCode);
    }
    
    public String getAddressCountryCode() {
        return this.getStringValue("address.country_code");
    }
    
    public void setAddressStateCode(String addressStateCode) {
        this.setStringValue("address.state_code", addressStateCode);
    }
    
    public String getAddressStateCode() {
        return this.getStringValue("address.state_code");
    }
    
    public void setAddressLine1(String addressLine1) {
        this.setStringValue("address.line1", addressLine1);
    }
    
    public String getAddressLine1() {
        return this.getStringValue("address.line1");
    }
    
    public void setAddressLine2(String addressLine2) {
        this.setStringValue("address.line2", addressLine2);
    }
    
    public String getAddressLine2() {
        return this.getStringValue("address.line2");
    }
    
    /**
     * Like the other address parts, the zip code is kept as a plain string.
     */
    public void setAddressZipCode(String addressZipCode) {
        this.setStringValue("address.zip_code", addressZipCode);
    }
    
    public String getAddressZipCode() {
        return this.getStringValue("address.zip_code");
    }
    
}
