package com.ixroren.mqc.lib.api;

/**
 * Told each time a connection opens or closes.
 */
public interface Tickable {

    void tick();
}
