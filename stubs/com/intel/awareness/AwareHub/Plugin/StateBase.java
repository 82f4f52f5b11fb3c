// Stand-in for the hub's plug-in API (the hub is a host program that these machines lack).
package com.intel.awareness.AwareHub.Plugin;

/** A state plug-in: the hub hears its changes once it has been cast to a trigger. */
public abstract class StateBase extends TriggerBase {
    public abstract boolean castToTrigger();

    public abstract boolean getState();
}
