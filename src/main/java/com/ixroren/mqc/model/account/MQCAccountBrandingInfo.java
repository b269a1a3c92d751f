/*
 * Carries an account's branding as string values stored under fixed keys through the inherited
 * string accessors: display texts, logo and icon URLs, support contacts and an intro video URL.
 * Each getter reads back the key its paired setter writes, so renaming a key means changing both
 * methods of the pair.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

public class MQCAccountBrandingInfo
extends MQCJSONModelEntityInfo {
    
    public MQCAccountBrandingInfo() {
        super();
    }
    
    /**
     * Keys are passed to setStringValue exactly as written, so stored and incoming data depend on
     * these spellings.
     */
    public void setToken(String token) {
        this.setStringValue("token", token);
    }
    
    public String getToken() {
        return this.getStringValue("token");
    }
    
    public void setName(String name) {
        this.setStringValue("name", name);
    }
    
    public String getName() {
        return this.getStringValue("name");
    }
    
    public void setTitle(String title) {
        this.setStringValue("title", title);
    }
    
    public String getTitle() {
        return this.getStringValue("title");
    }
    
    public void setTagline(String tagline) {
        this.setStringValue("tagline", tagline);
    }
    
    public String getTagline() {
        return this.getStringValue("tagline");
    }
    
    /**
     * Both logo keys share the logo. prefix with color and white after it; the method name says
     * Colored while the key says color.
     */
    public void setLogoColoredUrl(String logoUrl) {
        this.setStringValue("logo.color", logoUrl);
    }
    
    public String getLogoColoredUrl() {
        return this.getStringValue("logo.color");
    }
    
    public void setLogoWhiteUrl(String logoUrl) {
        this.setStringValue("logo.white", logoUrl);
    }
    
    public String getLogoWhiteUrl() {
        return this.getStringValue("logo.white");
    }
    
    /**
     * Icon keys end in the same number as the method name, so another icon would follow the icons.
     * prefix pattern.
     */
    public void setIcon32Url(String icon32Url) {
        this.setStringValue("icons.32", icon32Url);
    }
    
    public String getIcon32Url() {
        return this.getStringValue("icons.32");
    }
    
    public void setIcon64Url(String icon64Url) {
        this.setStringValue("icons.64", icon64Url);
    }
    
    public String getIcon64Url() {
        return this.getStringValue("icons.64");
    }
    
    /**
     * Help text, phone text and email all sit under the support. prefix.
     */
    public void setSupportHelpText(String helpText) {
        this.setStringValue("support.help", helpText);
    }
    
    public String getSupportHelpText() {
        return this.getStringValue("support.help");
    }
    
    public void setSupportPhoneText(String phoneText) {
        this.setStringValue("support.phone", phoneText);
    }
    
    public String getSupportPhoneText() {
        return this.getStringValue("support.phone");
    }
    
    public void setSupportEmail(String email) {
        this.setStringValue("support.email", email);
    }
    
    public String getSupportEmail() {
        return this.getStringValue("support.email");
    }
    
    /**
     * Like the other URLs here, it is stored and returned as a plain string with no format check.
     */
    public void setVideoIntroUrl(String videoIntroUrl) {
        this.setStringValue("video.intro", videoIntroUrl);
    }
    
    public String getVideoIntroUrl() {
        return this.getStringValue("video.intro");
    }
    
}
