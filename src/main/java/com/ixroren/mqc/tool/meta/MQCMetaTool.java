/*
 * A tool whose start, reset and stop hooks do nothing, and whose user-enable call reports success
 * for any input.
 */
package com.ixroren.mqc.tool.meta;

import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.util.MQCPublicApi;

public class MQCMetaTool extends MQCTool implements MQCPublicApi {
    public MQCMetaTool() {
    }
    
    protected void onStart() {
    }

    protected void onReset() {
    }

    protected void onStop() {
    }

    /**
     * Both arguments are ignored and no state changes, so the result is true even for a null or
     * unknown username.
     */
    public boolean setUserEnabled(String username, boolean enabled) {
        return true;
    }
}
