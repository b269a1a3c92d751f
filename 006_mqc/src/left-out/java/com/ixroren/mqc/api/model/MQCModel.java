/*
 * Base for data models that refresh through a subclass hook and then tell their listeners. refresh
 * times onRefresh, marks the model valid on success, logs the result and notifies every listener
 * whether or not it succeeded. updateInfoList merges a freshly fetched list of info records into
 * an existing one in place.
 */
package com.ixroren.mqc.api.model;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public abstract class MQCModel implements MQCPublicApi {


    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.lib.Model");


    /**
     * Stays false until the first successful refresh. A later failed refresh does not reset it;
     * only invalidate does.
     */
    private boolean valid = false;

    /**
     * Copy-on-write, so listeners can be added or removed while notifyListeners is iterating.
     */
    private List<MQCModelListener> listeners = new CopyOnWriteArrayList<MQCModelListener>();


    protected abstract boolean onRefresh();

    public abstract String getName();


    public boolean refresh() {
        boolean success = false;
        long elapsed = System.currentTimeMillis();
        logger.finer("Refresh Model '" + getName() + "'...");
        success = onRefresh();
        elapsed = System.currentTimeMillis() - elapsed;
        if (success) {
            valid = true;
            logger.fine("Refresh Model '" + getName() + "' [" + elapsed + " ms] OK");
        } else {
            logger.fine("Refresh Model '" + getName() + "' [" + elapsed + " ms] Failed.");
        }
        notifyListeners();
        return success;
    }

    public void addListener(MQCModelListener listener) {
        // Duplicate registrations are ignored, so each listener is called once per refresh.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MQCModelListener listener) {
        listeners.remove(listener);
    }


    public void invalidate() {
        this.valid = false;
    }

    public boolean isValid() {
        return valid;
    }


    public void updateInfoList(List<? extends MQCModelInfo> oldInfoList, List<? extends MQCModelInfo> newInfoList) {
        @SuppressWarnings("unchecked")
        List<MQCModelInfo> oldModelInfoList = (List<MQCModelInfo>) oldInfoList;
        @SuppressWarnings("unchecked")
        List<MQCModelInfo> newModelInfoList = (List<MQCModelInfo>) newInfoList;
        // Walks backwards so that removing by index does not shift the positions still to be
        // visited.
        for (int i = oldModelInfoList.size() - 1; i >= 0; i--) {
            MQCModelInfo oldInfo = oldModelInfoList.get(i);
            if (!newModelInfoList.contains(oldInfo)) {
                oldModelInfoList.remove(i);
            }
        }
        //-- Update objects
        boolean found = false;
        for (MQCModelInfo newInfo : newModelInfoList) {
            found = false;
            for (MQCModelInfo oldInfo : oldModelInfoList) {
                // Matching relies on equals, as does the contains check above. Example: old [A,B]
                // and new [B2,C], where B2 equals B. A is removed, B2 copies its fields into B,
                // and C is appended, giving [B,C] with B keeping its identity.
                if (oldInfo.equals(newInfo)) {
                    newInfo.copyTo(oldInfo);
                    found = true;
                    break;
                }
            }
            if (found == false) {
                oldModelInfoList.add(newInfo);
            }
        }
    }


    private void notifyListeners() {
        for (MQCModelListener listener : listeners) {
            listener.onModelRefresh(this);
        }
    }

}
