/*
 * Registry of models keyed by lower-cased name, so lookups ignore case; adding a second model with
 * the same name replaces the first.
 */
package com.ixroren.mqc.model;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.HashMap;

/**
 * Keeps multiple Models by their lower-cased name
 * 
 * Not Thread Safe
 * 
 */
public class MQCModelManager implements MQCPublicApi
{
    /////////////////////////
    // Private Members
    /////////////////////////

    private HashMap<String,MQCModel> models = new HashMap<String,MQCModel>();
    
    /////////////////////////
    // Constructor(s)
    /////////////////////////

    public MQCModelManager()
    {
        super();
    }

    public void addModel(MQCModel model)
    {
        models.put(model.getName().toLowerCase(), model);
    }
    
    public MQCModel getModel(String name)
    {
        // A null name throws here; "USERS" finds a model added as "Users".
        return models.get(name.toLowerCase());
    }
    
    public void clear()
    {
        models.clear();
    }
}
