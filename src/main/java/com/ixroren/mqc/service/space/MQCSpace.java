/*
 * Constants for the Space service protocol: the service name, the request-type attribute and its
 * four values, the request and response attribute keys, and the integer status codes.
 */
package com.ixroren.mqc.service.space;

import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCSpace implements MQCPublicApi {

    // request class
    public static final String NAME = "SPACE";

    // request attribute
    public static final String TYPE = "TYPE";

    // request types
    public static final String TYPE_CREATE = "SPACE_CREATE";
    public static final String TYPE_DELETE = "SPACE_DELETE";
    public static final String TYPE_UPDATE = "SPACE_UPDATE";
    public static final String TYPE_LIST = "SPACE_LIST";

    // request parameters
    public static final String ATTR_SPACE = "SPACE";

    // response attributes
    public static final String ATTR_STATUS = "STATUS";
    public static final String ATTR_ERROR = "ERROR";
    public static final String ATTR_SPACES = "SPACES";

    // response status codes
    public static final int STATUS_OK = 0;
    /**
     * STATUS_FAILED is the only negative status. Each positive code names a specific reason for
     * rejecting a request.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_MISSING_SPACE = 1;
    public static final int STATUS_MISSING_SPACE_NAME = 2;
    public static final int STATUS_SPACE_ALREADY_EXISTS = 3;
}
