/*
 * Constants for the space service: the service name that requests go to, the TYPE attribute and
 * its four request kinds, the message attribute keys, and the integer status codes a reply
 * carries.
 */
package com.ixroren.mqc.service.space;

public abstract class MQCSpace {

    public static final String NAME = "SPACE";

    // TYPE, VALUES [SPACE_CREATE, SPACE_DELETE, SPACE_UPDATE, SPACE_LIST]
    public static final String TYPE = "TYPE";
    public static final String TYPE_CREATE = "SPACE_CREATE";
    public static final String TYPE_DELETE = "SPACE_DELETE";
    public static final String TYPE_UPDATE = "SPACE_UPDATE";
    public static final String TYPE_LIST = "SPACE_LIST";

    public static final String ATTR_SPACE = "SPACE";
    public static final String ATTR_STATUS = "STATUS";
    public static final String ATTR_ERROR = "ERROR";
    public static final String ATTR_SPACES = "SPACES";

    /**
     * STATUS_OK is zero and every failure code is non-zero, so the consumer treats any non-zero
     * status as failure.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_MISSING_SPACE = 1;
    public static final int STATUS_MISSING_SPACE_NAME = 2;
    public static final int STATUS_SPACE_ALREADY_EXISTS = 3;
}
