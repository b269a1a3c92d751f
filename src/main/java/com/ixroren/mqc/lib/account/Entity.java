package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.util.TextUtil;

public abstract class Entity {

    private String name = null;

    public final void setName(String paraName) {
        name = paraName;
    }

    public final String getName() {
        return name;
    }

    public abstract void copyFrom(Entity sourceEntity);

    @Override
    public boolean equals(Object object) {

        boolean isEqual = super.equals(object);

        if(object instanceof Entity) {
            Entity otherEntity = (Entity)object;
            isEqual = TextUtil.equalsNullSafe(name, otherEntity.name);
        }

        return isEqual;
    }
}
