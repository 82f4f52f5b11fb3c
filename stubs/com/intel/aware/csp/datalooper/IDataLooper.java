// Stand-in for the device's sensing service (a device that these machines lack).
package com.intel.aware.csp.datalooper;

/** A stream of readings from the sensing service. */
public interface IDataLooper {
    interface Callback {
        void onStarted(IDataLooper dataLooper) throws Exception;

        void onStopped(IDataLooper dataLooper) throws Exception;

        void onError(IDataLooper dataLooper, String error) throws Exception;

        void onData(IDataLooper dataLooper, String data) throws Exception;
    }
}
