// Stand-in for the hub's plug-in API (the hub is a host program that these machines lack).
package com.intel.awareness.AwareHub.Plugin;

import android.os.Bundle;
import android.os.RemoteException;

/** The hub's side of a condition plug-in: where readings, triggers and state changes go. */
public interface IConditionHandler {
    void postData(Bundle data, int situationID, int instanceID);

    void handleTrigger(int instanceID) throws RemoteException;

    void handleState(int instanceID, boolean state) throws RemoteException;
}
