package com.renlevex.visiomoveessential.listeners;

/**
 * Listener of building events that an app sets on the map view.
 */
public class VMEBuildingListener {
    /**
     * Declares no callback methods, so none is called on building events.
     */
    public VMEBuildingListener() {
    }
}
