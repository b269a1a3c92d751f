package com.ixroren.mqc.util;

import com.ixroren.mqc.lib.account.Entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a list of entities in step with a newer list of the same entities
 */
public final class ListSynchronizer
{
    /**
     * Updates the entities of the target that the source holds too, adds those it lacks
     * and removes those the source no longer holds. Entities are matched by equals().
     *
     * @param target the list to keep
     * @param source the newer list
     */
    public static void syncLists(List target, List source)
    {
        List gone = new ArrayList(target);
        gone.removeAll(source);
        target.removeAll(gone);

        for (Iterator iter = source.iterator(); iter.hasNext();)
        {
            Entity entity = (Entity) iter.next();
            int index = target.indexOf(entity);
            if (index >= 0)
            {
                ((Entity) target.get(index)).copyFrom(entity);
            }
            else
            {
                target.add(entity);
            }
        }
    }
}
