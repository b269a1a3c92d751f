/*
 * Holds items by string key in two places: a concurrent map of the item objects, and each item's
 * data object stored under the same key in this element's own JSON. addItem and removeItem update
 * both and notify listeners, so the map and the JSON stay keyed alike.
 */
package com.ixroren.mqc.model.json;

import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generic map of keys to json objects.  Similar to elts, but allowing array list and map access to the elements
 * 
 */
public class MQCJSONModelItemMap<T extends MQCJSONModelItem> extends MQCJSONModelItem
{
    /////////////////////////
    // Private Members
    /////////////////////////
    
    private Map<String,T> items = new ConcurrentHashMap<String,T>();
    
    public MQCJSONModelItemMap()
    {
        super();
    }
    
    /////////////////////////
    // Public 'API'
    /////////////////////////

    public T getItem(String key)
    {
        T result = null;
        
        if (key != null)
        {
            result = items.get(key);
        }
        
        return result;
    }
    
    public Collection<T> getItemList()
    {
        return items.values();
    }

    public int getItemCount()
    {
        return items.size();
    }

    public void addItem(String key, T item)
    {
        // A null key or item is ignored without notification; an existing key has both its map
        // entry and its JSON entry replaced.
        if ((key != null) && (item != null))
        {
            items.put(key, item);
            
            MQCJSONUtil.setObjectParam(getData(), key, item.getData());
            
            notifyDataUpdate();
        }
    }
    
    @Override
    public void clear()
    {
        items.clear();
        
        super.clear();
    }
    
    public void removeItem(String key)
    {
        // A null key throws NullPointerException here, since ConcurrentHashMap rejects null keys.
        items.remove(key);
        
        getData().remove(key);
        
        notifyDataUpdate();
    }
}
