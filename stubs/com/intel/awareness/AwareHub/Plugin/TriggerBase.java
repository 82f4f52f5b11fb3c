// Stand-in for the hub's plug-in API (the hub is a host program that these machines lack).
package com.intel.awareness.AwareHub.Plugin;

import android.content.Context;
import android.os.RemoteException;

/** A trigger plug-in as the hub runs it. */
public abstract class TriggerBase {
    protected Context mContext;
    protected IConditionHandler mConditionHandler;
    protected int mSituationID;
    protected int mInstanceID;

    /** The hub's call that hands a new plug-in its context, handler and ids. */
    public void attach(Context context, IConditionHandler handler, int situationID, int instanceID) {
        mContext = context;
        mConditionHandler = handler;
        mSituationID = situationID;
        mInstanceID = instanceID;
    }

    /** The hub restarts registered plug-ins after it restarts; the stand-in never restarts. */
    protected void registerRestart() {
    }

    protected void unregisterRestart() {
    }

    public abstract boolean active();

    public abstract boolean deActive();

    public abstract String getParam();

    public abstract boolean setParam(String param);

    public abstract String getDescription();

    public abstract boolean isActive();

    public abstract void itemReceived(String item) throws RemoteException;
}
