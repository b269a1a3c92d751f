package com.ixroren.mqc.model.authentication;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceConfiguration;
import com.ixroren.mqc.ws.consumer.MQCWebServiceConsumer;
import com.ixroren.mqc.ws.consumer.MQCWebServiceErrors;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;
import com.ixroren.mqc.ws.consumer.MQCWebServiceToken;

import java.util.HashMap;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

/**
 * Holds the web service configurations (one per type and target), the consumer token
 * and the access token, and installs them into the consumers of the models.
 * 
 */
public class MQCAuthenticationManager implements MQCPublicApi
{
    /////////////////////////
    // Public Class Members
    /////////////////////////

    /** System property giving the root url of the web service (default: the production host) */
    public static final String PROPERTY_URL = "MQCWS_URL";

    public static final String DEFAULT_URL = "https://bastion-ws.service.example/";

    public static final String CONSUMER_KEY = "MQCClient";
    public static final String CONSUMER_SECRET = "MQCClientSecret";

    /////////////////////////
    // Private Class Members
    /////////////////////////

    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.model.authentication.AuthenticationManager");

    /////////////////////////
    // Private Members
    /////////////////////////

    private final HashMap<String, MQCWebServiceConfiguration> configurations = new HashMap<String, MQCWebServiceConfiguration>();

    private String target = MQCWebServiceConfiguration.TARGET_PROD;

    /////////////////////////
    // Public Methods
    /////////////////////////

    public void setTarget(String target)
    {
        this.target = target;
    }

    public String getTarget()
    {
        return target;
    }

    /**
     * Asks the web service for an access token of the user.
     * 
     * @param username user name or email
     * @param password the password hash (MD5 hex)
     */
    public MQCResult connectByUsername(String username, String password)
    {
        MQCResult result = new MQCResult();
        MQCWebServiceConsumer consumer = new MQCWebServiceConsumer();
        MQCWebServiceConfiguration config = new MQCWebServiceConfiguration(MQCWebServiceConfiguration.TYPE_DEFAULT, getTarget());
        JSONObject request = new JSONObject();

        disconnect();

        config.setPrimaryUrl(getConfiguration(MQCWebServiceConfiguration.TYPE_DEFAULT).getPrimaryUrl());
        config.setConsumerToken(new MQCWebServiceToken(CONSUMER_KEY, CONSUMER_SECRET));
        consumer.addConfiguration(config);
        consumer.setActiveConfiguration(config);

        MQCJSONUtil.setStringParam(request, "username", username);
        MQCJSONUtil.setStringParam(request, "password", password);

        MQCWebServiceResponse response = consumer.executeRequest(MQCWebServiceConsumer.METHOD_POST, MQCWebServicePaths.ACCESS_TOKEN, request);

        if (response.isSuccess())
        {
            MQCWebServiceToken token = new MQCWebServiceToken(
                MQCJSONUtil.getStringParam(response.getData(), "oauth_token"),
                MQCJSONUtil.getStringParam(response.getData(), "oauth_token_secret"));

            if (!setAccessToken(MQCWebServiceConfiguration.TYPE_DEFAULT, token))
            {
                result.setError(MQCWebServiceErrors.ERROR_AUTHENTICATION_FAILED, "No access token");
            }
        }
        else
        {
            result.setError(response.getErrorCode(), response.getErrorMessage());
        }

        logger.fine("ConnectByUsername [User='" + username + "'] " + (result.isSuccess() ? "OK" : "Failed (" + result.getErrorCode() + ")"));

        return result;
    }

    /**
     * Sets the access token of the configuration of the given type in the current target.
     */
    public boolean setAccessToken(String type, MQCWebServiceToken accessToken)
    {
        getConfiguration(type).setAccessToken(accessToken);

        return (accessToken != null) && accessToken.isValid();
    }

    public boolean isConnected()
    {
        MQCWebServiceToken accessToken = getConfiguration(MQCWebServiceConfiguration.TYPE_DEFAULT).getAccessToken();

        return (accessToken != null) && accessToken.isValid();
    }

    public void disconnect()
    {
        synchronized (configurations)
        {
            for (MQCWebServiceConfiguration config : configurations.values())
            {
                config.invalidate();
            }
        }
    }

    /**
     * Installs the configuration of the current target (service url, consumer token and
     * access token) into the consumer.
     */
    public boolean updateConsumer(MQCWebServiceConsumer consumer)
    {
        MQCWebServiceConfiguration config = getConfiguration(MQCWebServiceConfiguration.TYPE_DEFAULT);

        consumer.addConfiguration(config);
        consumer.setActiveConfiguration(config);

        return config.isValid();
    }

    /////////////////////////
    // Private Methods
    /////////////////////////

    private MQCWebServiceConfiguration getConfiguration(String type)
    {
        synchronized (configurations)
        {
            String key = type + "/" + getTarget();
            MQCWebServiceConfiguration config = configurations.get(key);

            if (config == null)
            {
                config = new MQCWebServiceConfiguration(type, getTarget());
                config.setPrimaryUrl(MQCSystemUtil.getSystemProperty(PROPERTY_URL, DEFAULT_URL));
                config.setConsumerToken(new MQCWebServiceToken(CONSUMER_KEY, CONSUMER_SECRET));
                configurations.put(key, config);
            }

            return config;
        }
    }
}
