/*
 * Trigger plugin that subscribes to a tapping data source and fires its condition handler when a
 * configured tapping type is reported. setParam must run before active. It parses the
 * configuration JSON ("level number", "level name" and a "value" array of {"simpleTapping": type}
 * objects, the form the tapping configure screen writes) into a level, a type list, a mask sum and
 * a description. active starts the DataLooper with options built from the level and mask. Each
 * data item passes through mCallback.onData, which turns the numeric "stap" value into a type
 * name, then through itemReceived, which posts a bundle and calls handleTrigger when that type is
 * configured.
 */
package com.intel.awareness.plugin.share.one;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TappingPlugin extends TriggerBase {
    // Tapping Plugin Parameter and json definition
    private final static String TAG = "TappingPlugin";
    /**
     * Option keys in the subscription JSON built by registerTappingContextSource.
     */
    private final static String MASK = "classMask";
    private final static String LEVEL = "level";
    /**
     * Bit values per tapping type; setParam adds them into mSum, which is sent as the classMask
     * option.
     */
    private final static int BIT_SINGLE_TAPPING = 1;
    private final static int BIT_DOUBLE_TAPPING = 2;

    /**
     * Indexed by the configured level number and placed unquoted into the options JSON, so level 0
     * sends 5 and level 4 sends -5. The level must be in 0 to 4 when active builds the options.
     */
    private final static String[] LEVELVALUE = new String[] {
            "5",
            "2",
            "0",
            "-2",
            "-5"
    };

    private final static String TAPPING_MAP_SINGLE = "SingleTapping";
    private final static String TAPPING_MAP_DOUBLE = "DoubleTapping";
    public static final String LEVELNAME = "level name";
    public static final String LEVELNUMBER = "level number";
    public static final String TAPPINGLEVELPOSITIVEFIVE = "5";
    public static final String TAPPINGLEVELPOSITIVETWO = "2";
    public static final String TAPPINGLEVELZERO = "0";
    public static final String TAPPINGLEVELNEGATIVETWO = "-2";
    public static final String TAPPINGLEVELNEGATIVEFIVE = "-5";
    public static final String PARAM_KEY_VALUE = "value";
    public static final String PARAM_KEY_VERSION = "version";
    public static final String PARAM_KEY_NAME = "simpleTapping";
    public static final int PLUGIN_VERSION = 1;

    /**
     * Configured types as JSON objects keyed by "simpleTapping". While this is null,
     * isTappingRegistered rejects every reported type.
     */
    private JSONArray mTappingTypeList = null;

    private boolean mIsRunning = false;

    private String mSignal = "signal";

    private String mDescriptionStr = "";

    private String mParameter = null;

    /**
     * Stays -1 until setParam reads a level, and while it is -1 the looper starts with empty
     * options.
     */
    private int mSelectedLevel = -1;
    private int mSum = 0;
    private int mTemp = 0;
    /**
     * Maps each type name to its mask bit; it is rebuilt on every setParam call.
     */
    private Map<String, Integer> mSmap = null;

    // Data Looper
    private DataLooper mTappingDataLooper = DataLooper.create("Tapping");

    /**
     * Always sends the tapping mime type, and adds a key_value only when content is one of the two
     * known type names.
     */
    void postData(String content) {
        Bundle b = new Bundle();
        b.putString("key_mime_type", Constants.MIME_TYPE_TAPPING);
        if (TAPPING_MAP_SINGLE.equals(content)) {
            b.putString("key_value", Constants.VALUE_TAPPING_SINGLE);
        } else if (TAPPING_MAP_DOUBLE.equals(content)) {
            b.putString("key_value", Constants.VALUE_TAPPING_DOUBLE);
        }
        if (null != mConditionHandler)
            mConditionHandler.postData(b, mSituationID, mInstanceID);
    }

    private void updatemapnumber() {
        mSmap = new HashMap<String, Integer>();
        mSmap.put(TAPPING_MAP_SINGLE, BIT_SINGLE_TAPPING);
        mSmap.put(TAPPING_MAP_DOUBLE, BIT_DOUBLE_TAPPING);
    }

    // -----------------------------------------
    // TriggerBase implementation - Action
    // -----------------------------------------
    @Override
    public boolean active() {
        // Does nothing while already running. mIsRunning turns true only if the looper started, so
        // after a failed start a later call tries again.
        if (!mIsRunning) {
            Log.i(TAG, "active");
            if (registerTappingContextSource()) {
                registerRestart();
                mIsRunning = true;
            }
            Log.i(TAG, "Running " + mIsRunning);
        }
        return mIsRunning;
    }

    @Override
    public boolean deActive() {
        Log.i(TAG, "DeActive");
        // When the plugin is not running, this reports success at once. Otherwise it stops the
        // looper and removes restart registration before clearing the flag.
        if (mIsRunning) {
            if (unRegisterTappingContextSource()) {
                unregisterRestart();

                mIsRunning = false;
            }
            return !mIsRunning;
        }
        return true;
    }

    @Override
    public String getParam() {
        return mParameter;
    }

    @Override
    public String getDescription() {
        return mDescriptionStr;
    }

    @Override
    public boolean isActive() {
        return mIsRunning;
    }

    @Override
    public boolean setParam(String param) {
        updatemapnumber();

        if (null == mSmap)
            return false;
        if (param != null && !param.isEmpty()) {
            try {
                Log.i(TAG, param);
                JSONObject jsonObject = new JSONObject(param);

                // optInt yields 0 when the key is missing, which selects the first LEVELVALUE
                // entry.
                mSelectedLevel = jsonObject.optInt(LEVELNUMBER);
                // A missing "value" array or "level name" throws into the catch and returns false,
                // but fields assigned before the throw keep their new values.
                mTappingTypeList = jsonObject.getJSONArray(PARAM_KEY_VALUE);
                // Build the description and the class mask afresh from the selected tapping types
                mDescriptionStr = "";
                mSum = 0;
                for (int idx = 0; idx <  mTappingTypeList.length(); idx++) {
                    mDescriptionStr += mTappingTypeList.getJSONObject(idx).get(PARAM_KEY_NAME) + " ";
                    // Selecting both types gives mSum = 1 + 2 = 3, and only DoubleTapping gives 2.
                    Integer t = mSmap.get(mTappingTypeList.getJSONObject(idx).get(PARAM_KEY_NAME));
                    if (t != null)
                        mTemp = t.intValue();
                    mSum += mTemp;

                }
                mDescriptionStr += jsonObject.getString(LEVELNAME);
                // Stored only after parsing fully succeeds, so getParam returns the last accepted
                // configuration.
                mParameter = param;
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
        return false;
    }

    private boolean registerTappingContextSource() {
        String options = "";
        // For example, level 2 with mSum 3 gives {"level":0,"classMask":3}.
        if (mSelectedLevel != -1) {
            options = "{\"" + LEVEL + "\":" + LEVELVALUE[mSelectedLevel]
                    + ",\"" + MASK + "\":" + String.valueOf(mSum) + "}";
            Log.i(TAG, "Subscription options " + options);
        }

        try {
            // Any exception from start counts as failure, so active leaves mIsRunning false.
            mTappingDataLooper.start(mContext, mCallback, options);
        } catch (Exception e) {
            Log.i(TAG, "Satrt data looper failed");
            return false;
        }

        return true;
    }

    private boolean unRegisterTappingContextSource() {
        mTappingDataLooper.stop();
        return true;
    }


    /**
     * Only onData does work; start, stop and error events are ignored.
     */
    private IDataLooper.Callback mCallback = new IDataLooper.Callback() {

        @Override
        public void onStarted(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onStopped(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onError(IDataLooper dataLooper, String errorMessage) throws Exception {
        }

        @Override
        public void onData(IDataLooper dataLooper, String dataItem) throws Exception {
            JsonParser parser = new JsonParser();
            JsonObject jdata = parser.parse(dataItem).getAsJsonObject();
            // Reads value.stap and uses it to index svals, so 1 becomes "SingleTapping" and 2
            // becomes "DoubleTapping". The rewritten item carries "value" as a plain string, which
            // is the form itemReceived expects.
            int ival = jdata.get("value").getAsJsonObject().get("stap").getAsInt();
            String[] svals = new String[] {"None", "SingleTapping", "DoubleTapping"};
            jdata.remove("value");
            jdata.add("value", new JsonPrimitive(svals[ival]));
            itemReceived(jdata.toString());
        }
    };

    @Override
    public void itemReceived(String item) throws RemoteException {
        try {
            // If "value" is missing or not a string, the JSONException is caught and the item is
            // dropped.
            String currentTapping = new JSONObject(item).getString("value");

            // Trigger only for tapping types that were configured
            if (isTappingRegistered(currentTapping)) {
                postData(currentTapping);
                if (mConditionHandler != null) {
                    mConditionHandler.handleTrigger(mInstanceID);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.e(TAG, "Exception: " + e1.getMessage());
        }

    }

    // Check if the reported tapping type is registered
    private boolean isTappingRegistered(String tappingValue) {
        Log.i(TAG, "reported tappingValue:    <" + tappingValue + ">");

        if (null != mTappingTypeList) {
            for (int idx = 0; idx < mTappingTypeList.length(); idx++) {
                if (!mTappingTypeList.isNull(idx)) {
                    try {
                        // An entry that is not an object or lacks the key throws, is logged and
                        // skipped, and the loop moves on to the next entry.
                        if (tappingValue.equals(mTappingTypeList.getJSONObject(idx).get(PARAM_KEY_NAME))) {
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Exception :" + e.getMessage());
                    }
                }
            }
        }

        return false;
    }

}
