package com.ixroren.mqc.core.data;

import com.ixroren.mqc.lib.api.Session;

/**
 * Represents the abstract handler class from which handlers with context are implemented. These handlers are used in various operations where callback handlers are needed for custom operations.
 */

public abstract class AbstractHandler {

    /**
     * Implements the handler in predefined operation.
     * @param info Generic information.
     */
    public abstract void handleRequest(MQCGenericInfo info);

    /**
     * Implements the handler in predefined operation.
     * @param info Generic information.
     */
    public abstract void handleResponse(MQCGenericInfo info);

    /**
     * Gets id of this handler object.
     */
    public int getId() { return id; }

    private void setId(int id) { this.id = id; }

    /**
     * Set session context for this handler.
     * @param session {@link Session} Session info
     */
    public void setContext(Session session) { this.context = session; }


    /**
     * Get session context from this handler.
     */
    public Session getContext() { return this.context; }

    /**
     * context is null until setContext is called, so getContext may return null. id starts at 0.
     * Both fields are public and can be written directly, bypassing the accessors.
     */
    public Session context = null;
    public int id = 0;

}
