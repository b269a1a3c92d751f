/*
 * Base for account objects that carry a string id; each subclass defines how to copy its state
 * from another instance.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.util.TextUtil;

public abstract class Entity {

    private String id = null;

    public final void setId(String paraId) {
        id = paraId;
    }

    public final String getId() {
        return id;
    }

    public abstract void copyFrom(Entity sourceEntity);

    @Override
    public boolean equals(Object object) {

        // A non-Entity argument falls back to Object identity; any Entity is compared by id alone,
        // whatever its subclass.
        boolean isEqual = super.equals(object);

        if(object instanceof Entity) {
            Entity otherEntity = (Entity)object;
            isEqual = TextUtil.equalsNullSafe(id, otherEntity.id);
        }

        return isEqual;
    }
}
