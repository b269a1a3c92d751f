/*
 * Ordered item list kept alongside a JSON array holding each item's data, so the typed items and
 * their raw JSON stay in the same order.
 */
package com.ixroren.mqc.model.json;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONArray;

/**
 * List 'Collection' of Items by Array
 * 
 */
public class MQCJSONModelItemArray<T extends MQCJSONModelItem> extends MQCJSONModelElt
{
    /////////////////////////
    // Private Members
    /////////////////////////

    private JSONArray data = new JSONArray();
    private List<T> items = new CopyOnWriteArrayList<T>();
    
    /////////////////////////
    // Public 'API'
    /////////////////////////

    public JSONArray getData()
    {
        return data;
    }
    
    public Collection<T> getItems()
    {
        return items;
    }
    
    public int getItemCount()
    {
        return items.size();
    }

    public T getItemAt(int index)
    {
        T item = null;
        
        try
        {
            // An index at or past the end returns null; a negative index throws inside the try and
            // also yields null.
            if (items.size() > index)
            {
                item = items.get(index);
            }
        }
        catch (Throwable t)
        {
        }
        
        return item;
    }

    public void addItem(T item)
    {
        // Unlike clear, adding does not call notifyDataUpdate.
        items.add(item);

        getData().add(item.getData());
    }
    
    public void clear()
    {
        // Both lists are emptied before listeners are notified, so they see the empty state.
        getData().clear();
        items.clear();
        
        notifyDataUpdate();
    }
}
