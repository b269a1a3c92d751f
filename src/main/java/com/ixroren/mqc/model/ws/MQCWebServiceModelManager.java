/*
 * Tracks the registered web-service models and the authentication manager they share.
 * connectByUsername, setAccessToken and disconnect each call the authentication manager first and
 * then reset every registered model, whether or not the call succeeded. addModel registers a model
 * once, points it back at this manager and resets it. getModel finds a model by name, ignoring
 * case.
 */
package com.ixroren.mqc.model.ws;

import com.ixroren.mqc.model.MQCModel;
import com.ixroren.mqc.model.authentication.MQCAuthenticationManager;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.ws.consumer.MQCWebServiceToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Responsible for centralized or global model tracking; maintains access tokens for
 * required consumer methods.
 * 
 */
public class MQCWebServiceModelManager implements MQCPublicApi
{   
    /////////////////////////
    // Private Class Members
    /////////////////////////

    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.model.ws.WSModelManager");
    
    /////////////////////////
    // Private Members
    /////////////////////////

    private MQCAuthenticationManager authenticationManager = new MQCAuthenticationManager();
    
    /**
     * The synchronized wrapper guards only single calls, so every iteration, and the
     * contains-then-add in addModel, hold the list's own lock explicitly.
     */
    private final List<MQCWebServiceModel> models = Collections.synchronizedList(new ArrayList<MQCWebServiceModel>());
    
    /////////////////////////
    // Constructor(s)
    /////////////////////////

    public MQCWebServiceModelManager()
    {
        super();
    }

    public MQCResult connectByUsername(String username, String password)
    {
        // Connect With Authentication Manager
        //
        MQCResult result = getAuthenticationManager().connectByUsername(username, password);
        // Models are reset before the result is checked, so even a failed login resets them.
        resetModels();

        if (result.isSuccess())
        {
            logger.fine("Connect [Type=Username] OK");
        }
        else
        {
            logger.warning("Connect [Type=Username] Failed (Code:" + result.getErrorCode() + ", Msg:'" + result.getErrorMsg() + "'");
        }
        
        return result;
    }

    public boolean setAccessToken(String type, String tokenId, String tokenSecret)
    {
        // Connect With Authentication Manager
        //
        boolean result = getAuthenticationManager().setAccessToken(type, new MQCWebServiceToken(tokenId, tokenSecret));
        // As with username login, models are reset whatever setAccessToken returned.
        resetModels();

        if (result)
        {
            logger.fine("Connect [Type=Token] OK");
        }
        else
        {
            logger.warning("Connect [Type=Token] Failed");
        }
        
        return result;
    }
    
    public boolean isConnected()
    {
        return getAuthenticationManager().isConnected();
    }
    
    public void disconnect()
    {
        // Disconnect with Authentication Manager
        //
        getAuthenticationManager().disconnect();
        resetModels();
    }
    
    public MQCAuthenticationManager getAuthenticationManager()
    {
        return authenticationManager;
    }
    
    public void addModel(MQCWebServiceModel model)
    {
        synchronized(models)
        {
            // An equal model already registered is neither added twice nor reset again. A new one
            // gets its manager set before reset runs, all while the list is locked.
            if (!models.contains(model))
            {
                models.add(model);
                
                // Set the Manager
                //
                model.setManager(this);

                // Reset it
                //
                model.reset();
            }
        }
    }
    
    public MQCModel getModel(String name)
    {
        MQCModel result = null;

        if (name != null)
        {
            name = name.toLowerCase();
            
            synchronized (models)
            {
                MQCModel model;
                for (Iterator<MQCWebServiceModel> iter = models.iterator(); iter.hasNext();)
                {
                    model = iter.next();
                    // Names compare ignoring case, so "Orders" finds a model named "orders". The
                    // first match in registration order is returned, and null comes back for a
                    // null name or no match.
                    if (model.getName().equalsIgnoreCase(name))
                    {
                        result = model;
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    /////////////////////////
    // Private Class Methods
    /////////////////////////
    
    private void resetModels()
    {
        // Resets run while the list lock is held, so addModel and getModel on other threads wait
        // until every model has been reset.
        synchronized (models)
        {
            // Reset all Models
            //
            for (MQCWebServiceModel model : models)
            {
                model.reset();
            }
        }
    }
}
