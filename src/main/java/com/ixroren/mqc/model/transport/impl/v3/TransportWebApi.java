/*
 * Static helpers call the legacy transport web service and copy fields from its JSON responses
 * into endpoint or connection objects supplied by the caller. Each returns an MQCResult that
 * carries the service's error code and message on failure. Output lists are only appended to and
 * objects are filled in place, so callers should pass fresh ones and check the result before using
 * them. An instance also serves as the admin listener for a V3Transport, turning admin events into
 * notifications on that owner.
 */
package com.ixroren.mqc.model.transport.impl.v3;

import com.ixroren.mqc.model.transport.MQCEndpointInfo;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;
import com.ixroren.mqc.ws.consumer.transport.MQCLegacyTransportConsumer;

import java.util.List;

import org.json.simple.JSONObject;

public class TransportWebApi implements AdminListener
{
    // WEBSERVICES

    public static MQCResult fetchHostList(MQCLegacyTransportConsumer consumer, List<MQCEndpointInfo> hostList)
    {
        MQCResult lcResult = new MQCResult();

        MQCWebServiceResponse response = consumer.getHostList();

        if (response.isSuccess())
        {
            JSONObject data      = response.getData();
            List       listVal   = MQCJSONUtil.getListParam(data, "host_info_list");
            JSONObject hostVal;
            String     locVal;
            JSONObject locJson;

            if(listVal != null)
            {
                for(Object hostObj : listVal)
                {
                    // Each entry is cast to JSONObject, so an entry that is not an object throws
                    // ClassCastException.
                    hostVal = (JSONObject)hostObj;

                    MQCEndpointInfo hostInfo = new MQCEndpointInfo();

                    // The cuid value fills both the id and the UUID.
                    hostInfo.setId                   (MQCJSONUtil.getStringParam(hostVal, "cuid"));
                    hostInfo.setUUID                 (MQCJSONUtil.getStringParam(hostVal, "cuid"));
                    hostInfo.setDeviceOSType         (MQCJSONUtil.getStringParam(hostVal, "osType"));
                    hostInfo.setDeviceOSName         (MQCJSONUtil.getStringParam(hostVal, "osName"));
                    hostInfo.setDeviceOSVersion      (MQCJSONUtil.getStringParam(hostVal, "osVersion"));
                    hostInfo.setDeviceName           (MQCJSONUtil.getStringParam(hostVal, "name"));
                    hostInfo.setClientVersion        (MQCJSONUtil.getStringParam(hostVal, "version"));

                    // location holds a JSON object encoded as a string. When it parses, its cn, cv
                    // and tv fields set the client name, client version and transport version, and
                    // cv replaces the version read from the entry itself.
                    locVal = MQCJSONUtil.getStringParam(hostVal, "location");

                    if(locVal != null)
                    {
                        locJson = MQCJSONUtil.toJSON(locVal);

                        if(locJson != null)
                        {
                            hostInfo.setClientName       (MQCJSONUtil.getStringParam(locJson, "cn"));
                            hostInfo.setClientVersion    (MQCJSONUtil.getStringParam(locJson, "cv"));
                            hostInfo.setTransportVersion (MQCJSONUtil.getStringParam(locJson, "tv"));
                        }
                    }

                    hostList.add(hostInfo);
                }

            }
        }
        else
        {
            lcResult.setError(response.getErrorCode(), response.getErrorMessage());
        }

        return lcResult;
    }

    /**
     * Requests admin connection details for this endpoint, sending device data plus a JSON string
     * built from the client name, client version and transport version. On success the id, server
     * address, port and token are written into info. A null cuid fails with ERR_INVALID_DATA
     * before any request is sent.
     */
    public static MQCResult openAdminConnection(MQCLegacyTransportConsumer consumer, ConnectionInfo info,
        MQCEndpointInfo endpoint, String cuid, boolean keepAlive)
    {
        MQCResult lcResult = new MQCResult();

        String deviceName    = endpoint.getDeviceName();
        String deviceOSType  = endpoint.getDeviceOSType();
        String deviceOSName  = endpoint.getDeviceOSName();
        String deviceOSVer   = endpoint.getDeviceOSVersion();
        String clientVer     = endpoint.getClientVersion();

        JSONObject location = new JSONObject();

        MQCJSONUtil.setStringParam(location, "cn", endpoint.getClientName());
        MQCJSONUtil.setStringParam(location, "cv", endpoint.getClientVersion());
        MQCJSONUtil.setStringParam(location, "tv", endpoint.getTransportVersion());

        // Serialised with keys cn, cv and tv, which is the same shape fetchHostList parses back
        // from a host's location field.
        String       extra = MQCJSONUtil.fromJSON(location);
        MQCWebServiceResponse response;

        if(cuid != null)
        {
            response = consumer.openAdminConnection(deviceName, deviceOSType, deviceOSName,
                deviceOSVer, clientVer, extra, "", cuid, keepAlive);

            if(response.isSuccess())
            {
                JSONObject data = response.getData();

                info.setId        (MQCJSONUtil.getStringParam(data, "id"));
                info.setServerIp  (MQCJSONUtil.getStringParam(data, "serverIP"));
                // A missing serverPort becomes 0.
                info.setServerPort(MQCJSONUtil.getIntegerParam(data, "serverPort", 0));
                info.setToken     (MQCJSONUtil.getStringParam(data, "token"));
            }
            else
            {
                lcResult.setError(response.getErrorCode(), response.getErrorMessage());
            }
        }
        else
        {
            lcResult.setError("ERR_INVALID_DATA", "No CUID Provided");
        }

        return lcResult;
    }

    /**
     * Requests a data connection from adminId and cuid to targetCuid. Any null argument fails with
     * ERR_INVALID_DATA and sends no request. On success info is filled in place.
     */
    public static MQCResult openDataConnection(MQCLegacyTransportConsumer consumer, ConnectionInfo info, String adminId, String cuid, String targetCuid)
    {
        MQCResult lcResult = new MQCResult();

        if(adminId == null || cuid == null || targetCuid == null)
        {
            lcResult.setError("ERR_INVALID_DATA", "Invalid AdminId or CUID");
        }
        else
        {
            MQCWebServiceResponse response = consumer.openDataConnection(adminId, cuid, targetCuid);

            if(response.isSuccess())
            {
                JSONObject data = response.getData();

                info.setId        (MQCJSONUtil.getStringParam(data, "id"));
                info.setServerIp  (MQCJSONUtil.getStringParam(data, "serverIP"));
                info.setServerPort(MQCJSONUtil.getIntegerParam(data, "serverPort", 0));
                info.setToken     (MQCJSONUtil.getStringParam(data, "token"));
                // Connections obtained this way have DataConnection.open run its SSL upgrade with
                // the client flag true.
                info.setSslClient (true);
            }
            else
            {
                lcResult.setError(response.getErrorCode(), response.getErrorMessage());
            }
        }

        return lcResult;
    }

    /**
     * Appends one ConnectionInfo per entry of "list". A successful response with no list appends
     * nothing and still reports success.
     */
    public static MQCResult loadPendingConnections(MQCLegacyTransportConsumer consumer, List<ConnectionInfo> infoList,
        String adminId, String cuid)
    {
        MQCResult lcResult = new MQCResult();
        MQCWebServiceResponse response = consumer.loadPendingDataConnectionList(adminId, cuid);

        if(response.isSuccess())
        {
            JSONObject o = response.getData();
            List       l = MQCJSONUtil.getListParam(o, "list");

            if(l != null)
            {
                for(Object e : l)
                {
                    // The response object variable is reused to hold the current entry; the cast
                    // throws if an entry is not a JSON object.
                    o = (JSONObject) e;

                    ConnectionInfo info = new ConnectionInfo();

                    info.setId        (MQCJSONUtil.getStringParam(o, "id"));
                    info.setServerIp  (MQCJSONUtil.getStringParam(o, "serverIP"));
                    info.setServerPort(MQCJSONUtil.getIntegerParam(o, "serverPort", 0));
                    info.setToken     (MQCJSONUtil.getStringParam(o, "token"));
                    // Pending connections are upgraded with the SSL client flag false, the
                    // opposite of openDataConnection.
                    info.setSslClient (false);

                    infoList.add(info);
                }
            }

        }
        else
        {
            lcResult.setError(response.getErrorCode(), response.getErrorMessage());
        }

        return lcResult;
    }

    // FIELDS

    V3Transport owner;

    // METHODS - CONSTRUCTION

    public TransportWebApi()
    {
    }

    /**
     * Only this constructor sets owner, and the listener callbacks dereference it.
     */
    TransportWebApi(V3Transport owner)
    {
        this.owner = owner;
    }

    // METHODS - ADMIN LISTENER IMPL

    @Override
    public void onStatusChange()
    {
        this.owner.notifySessionStatusChange();
    }

    @Override
    public void onEvent(int type)
    {
        // Pending data connection maps to socket-available, account info and fetch messages both
        // map to account-info change, and acknowledge requests or unknown types are ignored.
        if(type == AdminListener.EVENT_PENDING_DATA_CONNECTION)
            this.owner.notifySessionSocketAvailable();
        else
        if(type == AdminListener.EVENT_ACCOUNT_INFO || type == AdminListener.EVENT_FETCH_MESSAGES)
            this.owner.notifyAccountInfoChange();
    }
}
