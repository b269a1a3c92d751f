package com.ixroren.mqc.service.space;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumer class for the Space Service, that defines methods for all the requests of this service.
 */
public class MQCSpaceConsumer implements MQCPublicApi {

    // attributes
    private final MQCConnection connection;
    /**
     * Holds either a negative transport result or the service STATUS of the last call.
     * errorMessage is written only for a non-OK status and never cleared, so it may describe an
     * earlier call.
     */
    private Integer errorCode = 0;
    private String errorMessage = null;

    /**
     * Stores the Space service connection
     * @param connection Space service connection
     */
    public MQCSpaceConsumer(MQCConnection connection) {
        this.connection = connection;
    }

    /**
     * Sends a create-space request to the Space service.
     * @param space Space info to be created
     * @return true if the request finished successfully.
     */
    public Boolean createSpace(MQCSpaceInfo space) {
        Boolean ret = false;

        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();

        // set request
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_CREATE);
        // space must not be null. The request carries the wrapper's own info object, not a copy.
        request.setAttributeInfo(MQCSpace.ATTR_SPACE, space.genericInfo());

        // invoke request
        errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);
        // A negative result means there is no usable response. It is kept as the error code and
        // the response is not read.
        if (0 <= errorCode) {
            // get response
            errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == errorCode) {
                ret = true;
            } else {
                // error details
                errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }

        return ret;
    }

    /**
     * Sends a delete-space request to the Space service.
     * @param space Space info to be deleted
     * @return true if the request finished successfully.
     */
    public Boolean deleteSpace(MQCSpaceInfo space) {
        Boolean ret = false;

        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();

        // set request
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_DELETE);
        request.setAttributeInfo(MQCSpace.ATTR_SPACE, space.genericInfo());

        // invoke request
        errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);
        if (0 <= errorCode) {
            // get response
            errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == errorCode) {
                ret = true;
            } else {
                // error details
                errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }

        return ret;
    }

    /**
     * Sends a update-space request to the Space service.
     * @param space Space info to be updated
     * @return true if the request finished successfully.
     */
    public Boolean updateSpace(MQCSpaceInfo space) {
        Boolean ret = false;

        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();

        // set request
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_UPDATE);
        request.setAttributeInfo(MQCSpace.ATTR_SPACE, space.genericInfo());

        // invoke request
        errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);
        if (0 <= errorCode) {
            // get response
            errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == errorCode) {
                ret = true;
            } else {
                // error details
                errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }

        return ret;
    }

    /**
     * Sends a list-spaces request to the Space service.
     * @return List of existing spaces
     */
    public List<MQCSpaceInfo> listSpaces() {
        // Stays empty on any failure, so an empty result is ambiguous. Check getErrorCode to tell
        // "no spaces" from an error.
        List<MQCSpaceInfo> ret = new ArrayList<>();

        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();

        // set request
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_LIST);

        // invoke request
        errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);
        if (0 <= errorCode) {
            // get response
            errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == errorCode) {
                List<MQCGenericInfo> spaces = response.getAttributeInfoList(MQCSpace.ATTR_SPACES);
                // A null list is treated the same as a list with no spaces.
                if (spaces != null) {
                    for (MQCGenericInfo space : spaces) {
                        // Each wrapper shares the response entry rather than copying it.
                        ret.add(new MQCSpaceInfo(space));
                    }
                }
            } else {
                // error details
                errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }

        return ret;
    }

    /**
     * Reflects only the most recent request made through this consumer.
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
