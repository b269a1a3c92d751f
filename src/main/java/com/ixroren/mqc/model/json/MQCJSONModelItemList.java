/*
 * Keeps items and optional paging numbers in a single JSON object. The constructor stores the item
 * array's data under "items", and the paging setters write integers beside it under "page_index",
 * "page_count", "page_size" and "total_count". Adding items and setting paging values both notify
 * this list's listeners, and clear rebuilds the "items" entry after emptying everything.
 */
package com.ixroren.mqc.model.json;

import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.Collection;

/**
 * Generic List of JSON object items
 * 
 * Container Element Named 'items'
 * 
 * Supports *optional* paging info elts:
 *   - Page Index - int
 *   - Page Count - int
 *   - Page Size - int
 *   - Total Items - int
 * 
 */
public class MQCJSONModelItemList<T extends MQCJSONModelItem> extends MQCJSONModelItem
{
    /////////////////////////
    // Private Members
    /////////////////////////
    
    private MQCJSONModelItemArray<T> itemArray = new MQCJSONModelItemArray<T>();
    
    public MQCJSONModelItemList()
    {
        MQCJSONUtil.setArrayParam(getData(), "items", itemArray.getData());
    }
    
    /////////////////////////
    // Public 'API'
    /////////////////////////

    public void setPageIndex(int value)
    {
        // Goes through setIntegerValue, so each paging change fires its own notification.
        setIntegerValue("page_index", value);
    }
    
    public int getPageIndex()
    {
        return getIntegerValue("page_index");
    }

    public void setPageCount(int value)
    {
        setIntegerValue("page_count", value);
    }
    
    public int getPageCount()
    {
        return getIntegerValue("page_count");
    }

    public void setPageSize(int value)
    {
        setIntegerValue("page_size", value);
    }
    
    public int getPageSize()
    {
        return getIntegerValue("page_size");
    }

    public void setTotalItemCount(int value)
    {
        setIntegerValue("total_count", value);
    }

    public int getTotalItemCount()
    {
        return getIntegerValue("total_count");
    }

    public int getItemCount()
    {
        return itemArray.getItemCount();
    }

    public T getItemAt(int index)
    {
        return itemArray.getItemAt(index);
    }

    public void addItem(T item)
    {
        itemArray.addItem(item);
        
        notifyDataUpdate();
    }
    
    @Override
    public void clear()
    {
        // super.clear() empties the whole JSON object, dropping "items" along with the paging
        // values, and notifies listeners before the array is cleared. The put two lines down
        // restores an "items" entry so the object keeps that key.
        super.clear();
        itemArray.clear();
        MQCJSONUtil.setArrayParam(getData(), "items", itemArray.getData());
    }
    
    public T findItem(String key, String value)
    {
        String itemvalue;
        for (MQCJSONModelItem obj : itemArray.getItems())
        {
            // A linear scan returns the first item whose string value under key equals value. A
            // null value never matches, and null is returned when nothing does.
            if (((itemvalue = obj.getStringValue(key)) != null) && itemvalue.equals(value))
            {
                return (T)obj;
            }
        }
        
        return null;
    }
    
    public Collection<T> getItems()
    {
        return itemArray.getItems();
    }
}
