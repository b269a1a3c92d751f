/*
 * Gives model elements a listener registry. Listeners register at most once and can be removed or
 * cleared, and notifyDataUpdate passes this element to each listener's onJSONModelEltDataUpdated.
 * Notification walks a copy-on-write snapshot with no lock, while the synchronized blocks
 * serialize changes to the registry.
 */
package com.ixroren.mqc.model.json;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MQCJSONModelElt implements MQCPublicApi
{
    /////////////////////////
    // Listener 'Registry'
    /////////////////////////
    
    private final List<MQCJSONModelEltListener> listeners = new CopyOnWriteArrayList<MQCJSONModelEltListener>();

    public MQCJSONModelElt()
    {
        super();
    }
    
    /////////////////////////
    // Public 'API'
    /////////////////////////

    public void notifyDataUpdate()
    {
        // Tell Listeners
        //
        for (MQCJSONModelEltListener listener : listeners)
        {
            // Each pass walks the snapshot taken when the loop began, so a listener that adds or
            // removes listeners inside its callback changes only later notifications.
            listener.onJSONModelEltDataUpdated(this);
        }
    }
    
    public void addListener(MQCJSONModelEltListener listener)
    {
        synchronized (listeners)
        {
            // Holding the lock makes check-then-add one step, so two threads registering an equal
            // listener at once still leave a single entry.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }
    
    public void removeListener(MQCJSONModelEltListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    public void clearListeners()
    {
        synchronized (listeners)
        {
            listeners.clear();
        }
    }
    
    /////////////////////////
    // Private Class Methods
    /////////////////////////
    
    private void notifyListeners()
    {
        for (MQCJSONModelEltListener listener : listeners)
        {
            listener.onJSONModelEltDataUpdated(this);
        }
    }
}
