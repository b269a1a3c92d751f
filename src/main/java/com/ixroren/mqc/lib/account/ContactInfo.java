package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.lib.util.MQCIcon;

public final class ContactInfo {

    private String email = null;
    private String phone = null;
    private String address = null;
    private String website = null;
    private MQCIcon location = null;

    public final void setEmail(String paramEmail) {
        email = paramEmail;
    }

    public final String getEmail() {
        return email;
    }

    public final void setPhone(String paramPhone) {
        phone = paramPhone;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setAddress(String paramAddress) {
        address = paramAddress;
    }

    public final String getAddress() {
        return address;
    }

    public final void setWebsite(String paramWebsite) {
        website = paramWebsite;
    }

    public final String getWebsite() {
        return website;
    }

    public final void setLocation(MQCIcon paramLocation) {
        location = paramLocation;
    }

    public final MQCIcon getLocation() {
        return location;
    }

}
