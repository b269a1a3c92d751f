package com.ixroren.mqc.lib.account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class Tenant extends Entity {

    private String label = null;
    private String code = null;
    private String origin = null;
    private HashMap attributes = new HashMap();
    private ContactInfo contact = new ContactInfo();
    private ArrayList tags = new ArrayList();
    private Permissions permissions = new Permissions();
    private String note = null;

    private boolean dirty = false;

    public final void markDirty(boolean d) { dirty = d; }
    public final boolean isDirty() { return dirty; }

    public final Permissions getPermissions() { return permissions; }

    public final void setLabel(String paramLabel) {
        label = paramLabel;
    }

    public final String getLabel() {
        return label;
    }

    public final void setCode(String paramCode) {
        code = paramCode;
    }

    public final String getCode() {
        return code;
    }

    public final void setOrigin(String paramOrigin) {
        origin = paramOrigin;
    }

    public final String getOrigin() {
        return origin;
    }

    public final void setNote(String paramNote) {
        note = paramNote;
    }

    public final String getNote() {
        return note;
    }


    private void clearAttributes() {
        attributes.clear();
    }

    public final Set getAttributeKeys() {
        return attributes.keySet();
    }

    public final void putAttribute(String key, String value) {
        attributes.put(key.toUpperCase(), value);
    }

    public final String getAttribute(String key) {
        return (String)attributes.get(key.toUpperCase());
    }

    public final boolean hasTrueAttribute(String key) {
        String attrValue = getAttribute(key);
        if(attrValue != null && (attrValue.equalsIgnoreCase("true") || attrValue.equalsIgnoreCase("1"))) {
            return true;
        }
        return false;
    }

    public final ContactInfo getContact() {
        return contact;
    }

    public final List getTags() {
        return tags;
    }


    public final void addTag(String tag) {

        String lcTag = tag.toLowerCase();

        if( !tags.contains(lcTag) ) {
            tags.add(lcTag);
        }
    }

    public final void removeTag(String tag) {

        String lcTag = tag.toLowerCase();

        tags.remove(lcTag);
    }

    public final boolean hasTag(String tag) {

        String lcTag = tag.toLowerCase();

        return tags.contains(lcTag);
    }

    public final void clearTags() {
        tags.clear();
    }

    @Override
    public final String toString() {
        return "" + contact.getEmail();
    }

    @Override
    public final void copyFrom(Entity sourceEntity) {

        if(sourceEntity instanceof Tenant == false) {
            return;
        }
        Tenant sourceTenant = (Tenant)sourceEntity;

        label = sourceTenant.label;
        origin = sourceTenant.origin;

        tags.clear();
        Iterator iterator = sourceTenant.tags.iterator();
        while (iterator.hasNext()) {
            String tag = (String)iterator.next();
            addTag(tag);
        }

        attributes.clear();
        iterator = sourceTenant.attributes.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            putAttribute(key, sourceTenant.getAttribute(key));
        }

        contact.setLocation(sourceTenant.contact.getLocation());
        contact.setEmail(sourceTenant.contact.getEmail());
        contact.setPhone(sourceTenant.contact.getPhone());
        contact.setAddress(sourceTenant.contact.getAddress());
        contact.setWebsite(sourceTenant.contact.getWebsite());
    }
}
