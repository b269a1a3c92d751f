package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/**
 * Represents a account/license object
 */
public class MQCAccountInfo extends MQCGenericInfo
{
    /**
     * Identifies this account as a trial license
     */
    public static final int TYPE_TRIAL = 1;
    
    /**
     * Identifies this account as a commercial license (active)
     */
    public static final int TYPE_ACTIVE = 2;
    
    /**
     * Indicates that the source application has not been activated
     */
    public static final int TYPE_INACTIVE = 3;

    /**
     * Attribute names under which each field is stored in the generic info. Renaming one makes
     * values stored under the old name unreadable through these getters.
     */
    private static final String ATTR_TYPE = "TYPE";
    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_DOMAIN = "DOMAIN";
    private static final String ATTR_ENFORCE_DOMAIN = "ENFORCE_DOMAIN";
    private static final String ATTR_EXPIRY = "EXPIRY";
    private static final String ATTR_USER_COUNT = "USERS";
    private static final String ATTR_APP_COUNT = "APPS";
    private static final String ATTR_HOST_COUNT = "HOSTS";
    private static final String ATTR_EXPIRED = "EXPIRED";
    private static final String ATTR_PARTNER_ID = "PARTNER-ID";
    private static final String ATTR_PARTNER_CODE = "PARTNER-CODE";

    /**
     * Use this method to set the account type
     * @param iType One of the TYPE_ defines
     */
    public void setType(int iType)
    {
        // Any int is stored as given; nothing checks it against the TYPE_ constants.
        setAttributeInt(ATTR_TYPE, iType);
    }
    
    /**
     * Use this method to retrieve the account type.
     * @return One of the TYPE_ defines
     */
    public int getType()
    {
        // TYPE_ACTIVE is passed as the default, so an account whose type was never set reads as
        // active, not as TYPE_INACTIVE.
        return getAttributeInt(ATTR_TYPE, TYPE_ACTIVE);
    }
    
    /**
     * Use this method to set the name of the account holder
     * @param strName Name of the license holder
     */
    public void setName(String strName)
    {
        setAttributeString(ATTR_NAME, strName);
    }
    
    /**
     * Use this method to retrieve the name of the account holder
     * @return Name of the license holder
     */
    public String getName()
    {
        return getAttributeString(ATTR_NAME);
    }
    
    /**
     * Sets the domain for which this account is valid
     * @param strDomain domain name
     */
    public void setDomain(String strDomain)
    {
        setAttributeString(ATTR_DOMAIN, strDomain);
    }
    
    /**
     * Gets the domain for which this account is valid
     * @return domain name
     */
    public String getDomain()
    {
        return getAttributeString(ATTR_DOMAIN);
    }
    
    /**
     * Sets a flag indicating that the domain restriction is enforced
     * @param flag True indicates that the domain restriction is enforced
     */
    public void setEnforceDomain(boolean flag)
    {
        setAttributeBool(ATTR_ENFORCE_DOMAIN, flag);
    }
    
    /**
     * Indicates if the domain restriction is enforced
     * @return True indicates that the domain restriction is enforced
     */
    public boolean getEnforceDomain()
    {
        return getAttributeBool(ATTR_ENFORCE_DOMAIN);
    }
    
    /**
     * Use this method to set the license expiry date
     * @param ms Time in milliseconds since 1/1/1970.  Set to zero if license has no expiry
     */
    public void setExpiry(long ms)
    {
        // Zero means no expiry. This value is independent of the expired flag: setting an expiry
        // in the past does not make getExpired() return true.
        setAttributeLong(ATTR_EXPIRY, ms);
    }
    
    /**
     * Use this method to retrieve the license expiry date.  This should not be
     * used to determine if the license has expired but instead to display
     * and expiry date.  To determine if the license has expired, use getExpired()
     * @return Time in milliseconds since 1/1/1970
     */
    public long getExpiry()
    {
        // Read for display only. getExpired() reads its own attribute and is never derived from
        // this value.
        return getAttributeLong(ATTR_EXPIRY);
    }
    
    /**
     * Sets the maximum number of users supported
     * @param count Number of users
     */
    public void setUserCount(int count)
    {
        // Stored as given; no range check, so zero or negative counts are kept.
        setAttributeInt(ATTR_USER_COUNT, count);
    }
    
    /**
     * Gets the maximum number of users supported
     * @return Number of users
     */
    public int getUserCount()
    {
        return getAttributeInt(ATTR_USER_COUNT);
    }

    /**
     * Sets the maximum number of applications supported
     * @param count Number of applications
     */
    public void setAppCount(int count)
    {
        setAttributeInt(ATTR_APP_COUNT, count);
    }
    
    /**
     * Gets the maximum number of applications supported
     * @return Number of applications
     */
    public int getAppCount()
    {
        return getAttributeInt(ATTR_APP_COUNT);
    }

    /**
     * Sets the maximum number of hosts supported
     * @param count Number of hosts
     */
    public void setHostCount(int count)
    {
        setAttributeInt(ATTR_HOST_COUNT, count);
    }
    
    /**
     * Gets the maximum number of hosts supported
     * @return Number of hosts
     */
    public int getHostCount()
    {
        return getAttributeInt(ATTR_HOST_COUNT);
    }

    /**
     * Use this method to set the expired flag.
     * @param flag True indicates the license has expired
     */
    public void setExpired(boolean flag)
    {
        // Separate from the expiry time; whoever sets the expiry must also keep this flag
        // consistent.
        setAttributeBool(ATTR_EXPIRED, flag);
    }
    
    /**
     * Use this method to get the expired flag; true means license has expired
     * @return True indicates the license has expired
     */
    public boolean getExpired()
    {
        // Reads only the EXPIRED attribute; the expiry time is not consulted.
        return getAttributeBool(ATTR_EXPIRED);
    }
    
    /**
     * Use this method to identify the partner
     * @param strId Partner ID
     */
    public void setPartnerId(String strId)
    {
        setAttributeString(ATTR_PARTNER_ID, strId);
    }
    
    /**
     * Use this method to get the partner ID
     * @return partner ID
     */
    public String getPartnerId()
    {
        return getAttributeString(ATTR_PARTNER_ID);
    }
    
    
    /**
     * Use this method to set the partner code
     * @param strId Partner code
     */
    public void setPartnerCode(String strId)
    {
        setAttributeString(ATTR_PARTNER_CODE, strId);
    }
    
    /**
     * Use this method to get the partner code
     * @return partner code
     */
    public String getPartnerCode()
    {
        return getAttributeString(ATTR_PARTNER_CODE);
    }
}
