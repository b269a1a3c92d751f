/*
 * Name-keyed store of models. Keys are upper-cased on both register and lookup, so "account" finds
 * a model named "Account", and registering the same name again replaces the earlier model.
 */
package com.ixroren.mqc.api.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ModelRegistry {

    private Map<String, MQCModel> models = new ConcurrentHashMap<String, MQCModel>();

    public final void registerModel(MQCModel model) {
        models.put(model.getName().toUpperCase(), model);
    }

    public final MQCModel getModel(String type) {
        return models.get(type.toUpperCase());
    }
}
