/*
 * Base for named models, each with its own cache folder and logger, that run queries off the
 * caller's thread. executeQuery parses a JSON string and requires a "name" field. It then starts a
 * new thread that calls the subclass's onQuery and passes the result, tagged with the caller's
 * source, to the callback. Subclasses supply getName, load and onQuery.
 */
package com.ixroren.mqc.model;

import com.ixroren.mqc.util.MQCCallback;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.io.File;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

/**
 * MQC Model global base class
 * 
 */
public abstract class MQCModel implements MQCPublicApi
{
    /////////////////////////
    // Private Members
    /////////////////////////

    private File cacheFolder = null;
    private Logger logger = null;

    /////////////////////////
    // Constructor(s)
    /////////////////////////

    public MQCModel()
    {
        // Defaults
        //
        setCacheFolder(new File("./model/cache/" + getName() + "/"));
        // getName() is called here during construction, before subclass field initialisers run, so
        // it must return a value without relying on them; an empty name makes substring throw.
        // Example: "Users" gives the class name "UsersModel", the logger
        // "com.ixroren.mqc.model.users.UsersModel" and the cache folder "./model/cache/Users/".
        String className = getName().toLowerCase();
        className = className.substring(0,1).toUpperCase() + className.substring(1) + "Model";
        logger = Logger.getLogger("com.ixroren.mqc.model." + getName().toLowerCase() + "." + className);
    }

    public void setCacheFolder(File value)
    {
        cacheFolder = value;
    }
    
    /////////////////////////
    // Public Sub-Class 'API'
    /////////////////////////

    public File getCacheFolder()
    {
        return cacheFolder;
    }

    public Logger getLogger()
    {
        return logger;
    }
    
    public abstract String getName();
    
    public abstract MQCResult load();
    
    public boolean executeQuery(final Object source, final MQCCallback callback, String jsonString)
    {
        // True only means the query was accepted and a thread started; valid JSON without a "name"
        // string returns false without logging anything.
        boolean result = false;

        JSONObject obj;
        if ((obj = MQCJSONUtil.toJSON(jsonString)) != null)
        {
            final String name;
            if ((name = MQCJSONUtil.getStringParam(obj, "name")) != null)
            {
                logger.info("executeQuery [Name='" + name + "'] Start");
                result = true;
                // obj is assigned inside the condition, so it is copied into a final local that
                // the anonymous Runnable can capture.
                final JSONObject json = obj;
                (new Thread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        long startTime = System.currentTimeMillis();
                        MQCResult result = null;
                        try
                        {
                            // Do the Work
                            //
                            result = onQuery(name, json);
                            logger.info("executeQuery [Name='" + name + "'] " + (result.isSuccess() ? "OK" : "Failed"));
                        }
                        catch (Throwable t)
                        {
                            logger.warning("executeQuery [Name='" + name + "'] Uncaught exception: " + t.getMessage());
                            t.printStackTrace();
                        }

                        // Covers both a thrown exception and onQuery returning null, so the
                        // callback is handed a non-null result in either case.
                        if (result == null)
                        {
                            logger.warning("executeQuery [Name='" + name + "'] Failed: Not implemented");
                            result = new MQCResult("ERR_UNKNOWN", "Fatal Error");
                        }
                        // After this log the caller's source is attached to the result, and the
                        // callback runs on this worker thread, not on the thread that called
                        // executeQuery.
                        logger.info("executeQuery [Name='" + name + "', Time=" + (System.currentTimeMillis() - startTime) + "ms, Error=" + result.getErrorCode() + ", Msg='" + result.getErrorMsg() + "'] Done");

                        // Set the Source
                        //
                        result.setSource(source);

                        // Call the Callback
                        //
                        callback.onResult(result);
                    }
                })).start();
            }
        }
        else
        {
            logger.info("executeQuery Failed: Invalid JSON");
        }
        
        return result;
    }

    /////////////////////////
    // Sub-Class 'Override'
    /////////////////////////

    protected abstract MQCResult onQuery(String name, JSONObject json);
}
