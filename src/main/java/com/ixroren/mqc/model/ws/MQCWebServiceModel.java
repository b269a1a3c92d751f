/*
 * Base for models backed by a web service consumer, which it keeps authenticated through the
 * manager's authentication manager. Authentication is pushed when a consumer is set and after each
 * reset. It is applied only once the consumer, the manager and the authentication manager are all
 * present.
 */
package com.ixroren.mqc.model.ws;

import com.ixroren.mqc.model.MQCModel;
import com.ixroren.mqc.model.authentication.MQCAuthenticationManager;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.ws.consumer.MQCWebServiceConsumer;

import org.json.simple.JSONObject;

/**
 * MQC Web Model base class
 * 
 */
public abstract class MQCWebServiceModel <T extends MQCWebServiceConsumer> extends MQCModel implements MQCWebServiceModelErrors
{
    /////////////////////////
    // Private Members
    /////////////////////////

    private MQCWebServiceModelManager manager = null;
    private T consumer = null;

    // Set by 'addModel' on ModelManager
    final void setManager(MQCWebServiceModelManager manager)
    {
        // Setting the manager does not push authentication, so a consumer set earlier is updated
        // only on the next setConsumer or reset.
        this.manager = manager;

    }

    public MQCWebServiceModelManager getManager()
    {
        return manager;
    }
    
    public void setConsumer(T consumer)
    {
        this.consumer = consumer;
        updateConsumerAuthentication();
    }
    
    public T getConsumer()
    {
        return consumer;
    }

    /////////////////////////
    // Sub-Class 'Override'
    /////////////////////////

    @Override
    protected MQCResult onQuery(String name, JSONObject json)
    {
        // A null result reaches executeQuery in the base model, which replaces it with the generic
        // ERR_UNKNOWN result.
        return null;
    }
    
    private boolean updateConsumerAuthentication()
    {
        boolean result = false;
        
        MQCWebServiceConsumer consumer = getConsumer();
        MQCWebServiceModelManager manager = getManager();
        MQCAuthenticationManager authManager;
        if ((consumer != null) && (manager != null) && ((authManager = manager.getAuthenticationManager()) != null))
        {
            result = authManager.updateConsumer(consumer);
        }
        
        return result;
    }
    
    protected abstract void onResetData();
    
    public void reset()
    {
        // Reset Model
        //
        onResetData();

        // Update Consumer Authentication
        //
        updateConsumerAuthentication();
    }
}
