/*
 * Holds an account's attributes in the inherited generic attribute store, where each setter and
 * getter pair reads and writes one fixed string key. The class keeps no fields of its own, so any
 * code that reads that store by key sees the same data. The type uses the three TYPE_ constants.
 * The expiry is a long, the user, app and host counts are ints, and the enforce-domain and expired
 * flags are booleans.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCAccountInfo extends MQCGenericInfo
{
    /**
     * Account type codes stored under TYPE_KEY; nothing here checks that a value passed to setType
     * is one of them.
     */
    public static final int TYPE_TRIAL = 1;
    public static final int TYPE_ACTIVE = 2;
    public static final int TYPE_INACTIVE = 3;
    
    /**
     * Keys under which each value is stored in the inherited attribute store; renaming one means
     * values written under the old key are no longer found.
     */
    private static final String TYPE_KEY = "TYPE";
    private static final String NAME_KEY = "NAME";
    private static final String DOMAIN_KEY = "DOMAIN";
    private static final String ENFORCE_DOMAIN_KEY = "ENFORCE_DOMAIN";
    private static final String EXPIRY_KEY = "EXPIRY";
    private static final String USERS_KEY = "USERS";
    private static final String APPS_KEY = "APPS";
    private static final String HOSTS_KEY = "HOSTS";
    private static final String EXPIRED_KEY = "EXPIRED";
    private static final String PARTNER_ID_KEY = "PARTNER-ID";
    
    public MQCAccountInfo()
    {
        
    }
    
    
    public void setType(int type)
    {
        setAttributeInt(TYPE_KEY, type);
    }
    
    
    public int getType()
    {
        // The only getter in this class that passes a default argument, TYPE_ACTIVE, to the
        // inherited reader.
        return getAttributeInt(TYPE_KEY, MQCAccountInfo.TYPE_ACTIVE);
    }
    
    
    public void setName(String name)
    {
        setAttributeString(NAME_KEY, name);
    }
    
    
    public String getName()
    {
        return getAttributeString(NAME_KEY);
    }
    
    
    public void setDomain(String domain)
    {
        setAttributeString(DOMAIN_KEY, domain);
    }
    
    
    public String getDomain()
    {
        return getAttributeString(DOMAIN_KEY);
    }
    
    
    public void setEnforceDomain(boolean enforceDomain)
    {
        setAttributeBool(ENFORCE_DOMAIN_KEY, enforceDomain);
    }
    
    
    public boolean getEnforceDomain()
    {
        return getAttributeBool(ENFORCE_DOMAIN_KEY);
    }
    
    
    public void setExpiry(long expiry)
    {
        setAttributeLong(EXPIRY_KEY, expiry);
    }
    
    
    public long getExpiry()
    {
        // The expiry time and the EXPIRED flag are stored independently; neither setter updates
        // the other.
        return getAttributeLong(EXPIRY_KEY);
    }
    
    
    public void setUserCount(int userCount)
    {
        setAttributeInt(USERS_KEY, userCount);
    }
    
    
    public int getUserCount()
    {
        return getAttributeInt(USERS_KEY);
    }
    
    
    public void setAppCount(int appCount)
    {
        setAttributeInt(APPS_KEY, appCount);
    }
    
    
    public int getAppCount()
    {
        return getAttributeInt(APPS_KEY);
    }
    
    
    public void setHostCount(int hostCount)
    {
        setAttributeInt(HOSTS_KEY, hostCount);
    }
    
    
    public int getHostCount()
    {
        return getAttributeInt(HOSTS_KEY);
    }
    
    
    public void setExpired(boolean expired)
    {
        setAttributeBool(EXPIRED_KEY, expired);
    }
    
    
    public boolean getExpired()
    {
        return getAttributeBool(EXPIRED_KEY);
    }
    
    
    public void setPartnerId(String partnerId)
    {
        setAttributeString(PARTNER_ID_KEY, partnerId);
    }
    
    
    public String getPartnerId()
    {
        return getAttributeString(PARTNER_ID_KEY);
    }
    
}
