// Stand-in for the device's sensing service (a device that these machines lack). It makes no
// readings of its own: the device side hands them in through deliver().
package com.intel.aware.csp.datalooper.v2;

import android.content.Context;

import com.intel.aware.csp.datalooper.IDataLooper;

import java.util.ArrayList;
import java.util.List;

/** A looper of one named source, e.g. "Shaking", started with a callback and options. */
public class DataLooper implements IDataLooper {
    private static final List<DataLooper> sStarted = new ArrayList<>();

    private final String mName;
    private Callback mCallback;
    private String mOptions;

    private DataLooper(String name) {
        mName = name;
    }

    public static DataLooper create(String name) {
        return new DataLooper(name);
    }

    public void start(Context context, Callback callback, String options) throws Exception {
        mCallback = callback;
        mOptions = options;
        synchronized (sStarted) {
            sStarted.add(this);
        }
        callback.onStarted(this);
    }

    public void stop() {
        synchronized (sStarted) {
            if (!sStarted.remove(this)) {
                return;
            }
        }
        try {
            mCallback.onStopped(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOptions() {
        return mOptions;
    }

    /** The loopers of this name that are started now. */
    public static List<DataLooper> started(String name) {
        List<DataLooper> res = new ArrayList<>();
        synchronized (sStarted) {
            for (DataLooper looper : sStarted) {
                if (looper.mName.equals(name)) {
                    res.add(looper);
                }
            }
        }
        return res;
    }

    /** The device side: hands a reading to each started looper of this name; returns how many. */
    public static int deliver(String name, String data) throws Exception {
        List<DataLooper> loopers = started(name);
        for (DataLooper looper : loopers) {
            looper.mCallback.onData(looper, data);
        }
        return loopers.size();
    }
}
