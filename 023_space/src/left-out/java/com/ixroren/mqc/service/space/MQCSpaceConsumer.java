/*
 * Client that turns create, delete, update and list requests for spaces into generic request
 * messages, sends them through a connection to the SPACE service, and reads the reply. Each call
 * builds a fresh request and response, tags the request with a TYPE value, and lets the connection
 * fill in the response. The outcome of the most recent call is kept in the shared errorCode and
 * errorMessage fields, so callers read them right after the call they care about. Concurrent calls
 * on one instance overwrite each other's results.
 */
package com.ixroren.mqc.service.space;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.List;

public class MQCSpaceConsumer implements MQCPublicApi {

    private final MQCConnection connection;

    /**
     * Holds either the transport result from sendServiceRequest, where a negative value means the
     * reply was not read, or the STATUS value from the reply. It starts at 0.
     */
    private Integer errorCode = 0;
    /**
     * Set only when a reply reports a non-OK status; no call resets it, so it keeps the last such
     * message even after a later success.
     */
    private String errorMessage = null;

    public MQCSpaceConsumer(MQCConnection connection) {
        this.connection = connection;
    }

    public Boolean createSpace(MQCSpaceInfo space) {
        Boolean created = false;

        // Preparing and sending request to service
        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_CREATE);
        // space must be non-null; its backing info object is attached directly rather than copied.
        request.setAttributeInfo(MQCSpace.ATTR_SPACE, space.genericInfo());
        // A negative return skips reply processing, so errorCode keeps that negative value and
        // errorMessage is left unchanged.
        this.errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);

        // Processing reply
        if (0 <= this.errorCode) {
            // The reply's STATUS replaces the transport code; for example, a reply with STATUS 3
            // makes the call return false with errorCode 3 and the reply's ERROR text stored.
            this.errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == this.errorCode) {
                created = true;
            }
            else {
                this.errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }
        return created;
    }

    public Boolean deleteSpace(MQCSpaceInfo space) {
        Boolean deleted = false;

        // Preparing and sending request to service
        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_DELETE);
        request.setAttributeInfo(MQCSpace.ATTR_SPACE, space.genericInfo());
        this.errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);

        // Processing reply
        if (0 <= this.errorCode) {
            this.errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == this.errorCode) {
                deleted = true;
            }
            else {
                this.errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }
        return deleted;
    }

    public Boolean updateSpace(MQCSpaceInfo space) {
        Boolean updated = false;

        // Preparing and sending request to service
        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_UPDATE);
        request.setAttributeInfo(MQCSpace.ATTR_SPACE, space.genericInfo());
        this.errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);

        // Processing reply
        if (0 <= this.errorCode) {
            this.errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == this.errorCode) {
                updated = true;
            }
            else {
                this.errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }
        return updated;
    }

    /**
     * Returns an empty list, never null, both on failure and when an OK reply has no SPACES list;
     * getErrorCode tells these cases apart (0 versus non-zero).
     */
    public List<MQCSpaceInfo> listSpaces() {
        List<MQCSpaceInfo> spaces = new ArrayList<>();

        // Preparing and sending request to service
        MQCGenericInfo request = new MQCGenericInfo();
        MQCGenericInfo response = new MQCGenericInfo();
        request.setAttributeString(MQCSpace.TYPE, MQCSpace.TYPE_LIST);
        this.errorCode = connection.sendServiceRequest(MQCSpace.NAME, request, response);

        // Processing reply
        if (0 <= this.errorCode) {
            this.errorCode = response.getAttributeInt(MQCSpace.ATTR_STATUS);
            if (MQCSpace.STATUS_OK == this.errorCode) {
                List<MQCGenericInfo> spacesInfo = response.getAttributeInfoList(MQCSpace.ATTR_SPACES);
                if (null != spacesInfo) {
                    for(MQCGenericInfo spaceInfo : spacesInfo) {
                        // Each entry wraps the reply's own info object, so the returned spaces
                        // share it instead of holding copies.
                        spaces.add(new MQCSpaceInfo(spaceInfo));
                    }
                }
            }
            else {
                this.errorMessage = response.getAttributeString(MQCSpace.ATTR_ERROR);
            }
        }
        return spaces;
    }

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
