/*
 * Turns device-position readings into an on/off condition. active starts a "DevicePosition" data
 * looper, and each reading passes from onData to itemReceived, which sets the state on when the
 * position is one the user enabled and off otherwise. The enabled positions are three flags parsed
 * from the JSON that setParam receives. Only a change of state does anything: postData sends the
 * mapped position string to the condition handler, and when castToTrigger has been called,
 * handleState is also sent. setMap runs inside active, so postData depends on active having been
 * called first.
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
import com.intel.awareness.AwareHub.Plugin.StateBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionDetectionPlugin extends StateBase {
    private static final String TAG = "PositionDetectionPlugin";
    /**
     * Current condition result; starts off and changes only in itemReceived.
     */
    private boolean mState = false;
    /**
     * Set only by castToTrigger and never cleared in this class, so once set every later change
     * also calls handleState.
     */
    private boolean mCastToTrigger = false;
    public static final int PLUGIN_VERSION = 1;
    public static final String PARAM_KEY_MODE_INHAND = "mode-key-in-hand";
    public static final String PARAM_KEY_MODE_ONTABLE = "mode-key-on-table";
    public static final String PARAM_KEY_MODE_INKNAPSACK = "mode-key-in-knapsack";
    public static final String PARAM_KEY_NAME = "device position";
    public static final String PARAM_KEY_VERSION = "version-key";
    public static final String PARAM_KEY_VALUE = "value";
    private static final String DEVICE_POSITION_ONTABLE = "OnDesk";
    private static final String DEVICE_POSITION_INHAND = "InHand";
    private static final String DEVICE_POSITION_INKNAPSACK_MOTION = "BagMotion";
    private static final String DEVICE_POSITION_INKNAPSACK_STATIC = "BagStatic";
    private boolean mIsActive = false;
    private boolean mInHand = false;
    private boolean mOnTable = false;
    private boolean mInKnapsack = false;
    private String mParam = null;
    /**
     * Maps raw looper labels to the Constants values sent out; "Unchanged" and "Unknown" have no
     * entry.
     */
    private Map<String, String> mSmap = null;
    private DataLooper mDevicePositionDataLooper = DataLooper.create("DevicePosition");

    private IDataLooper.Callback mCallback = new IDataLooper.Callback() {

        @Override
        public void onStarted(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onStopped(IDataLooper dataLooper) throws Exception {
        }

        @Override
        public void onError(IDataLooper dataLooper, String error) throws Exception {
        }

        @Override
        public void onData(IDataLooper dataLooper, String data) throws Exception {
            JsonParser parser = new JsonParser();
            // The looper's "value" field is an object holding an int "pos"; it is swapped for a
            // string label so itemReceived can compare by name.
            JsonObject jdata = parser.parse(data).getAsJsonObject();
            int ival = jdata.get(PARAM_KEY_VALUE).getAsJsonObject().get("pos").getAsInt();
            // The array index is the looper's position code: {"value":{"pos":2}} becomes
            // {"value":"InHand"} and pos 1 becomes "OnDesk".
            String [] svals = {"Unchanged",DEVICE_POSITION_ONTABLE,DEVICE_POSITION_INHAND, DEVICE_POSITION_INKNAPSACK_MOTION, DEVICE_POSITION_INKNAPSACK_STATIC, "Unknown"};
            
            jdata.remove(PARAM_KEY_VALUE);
            jdata.add(PARAM_KEY_VALUE, new JsonPrimitive(svals[ival]));
            // The rebuilt JSON is parsed again in itemReceived with org.json.
            itemReceived(jdata.toString());
        }
    };
    
    private void setMap(){
        mSmap = new HashMap<String, String>();
        mSmap.put(DEVICE_POSITION_INHAND, Constants.VALUE_POSITION_INHAND);
        mSmap.put(DEVICE_POSITION_ONTABLE, Constants.VALUE_POSITION_ONTABLE);
        mSmap.put(DEVICE_POSITION_INKNAPSACK_MOTION, Constants.VALUE_POSITION_INKNAPSACK_MOTION);
        mSmap.put(DEVICE_POSITION_INKNAPSACK_STATIC, Constants.VALUE_POSITION_INKNAPSACK_STATIC);
    }
    
    /**
     * A label with no map entry, such as "Unchanged", sends nothing. Nothing is sent either when
     * no condition handler is attached.
     */
    void postData(String data) {
        String value = mSmap.get(data);
        if (value != null) {
            Bundle b = new Bundle();
            b.putString("key_mime_type", Constants.MIME_TYPE_POSITION_DETECT);
            b.putString("key_value", value);
            if (mConditionHandler != null) {
                mConditionHandler.postData(b, mSituationID, mInstanceID);
                Log.i(TAG, "post data " + value);
            }
        }
    }
    
    public String getParam() {
        return mParam;
    }

    /**
     * The same JSON format is written by PositionDetectionPluginConfigureActivity.addAction, which
     * always includes all three mode keys.
     */
    public boolean setParam(String param) {
        // Parsing also sets the three mode flags, but only when all three keys are read; otherwise
        // false is returned and the flags and mParam are kept.
        if (!isParameterValid(param)) {
            return false;
        }
        mParam = param;
        Log.i(TAG, "setParam " + mParam);

        return true;
    }
    
    private boolean isParameterValid(String param) {
        try {
            JSONObject jsonObj = new JSONObject(param);
            // getBoolean throws when a key is missing or not a boolean, so a partial parameter
            // leaves the earlier flags untouched.
            boolean inHand = jsonObj.getBoolean(PARAM_KEY_MODE_INHAND);
            boolean onTable = jsonObj.getBoolean(PARAM_KEY_MODE_ONTABLE);
            mInKnapsack = jsonObj.getBoolean(PARAM_KEY_MODE_INKNAPSACK);
            mInHand = inHand;
            mOnTable = onTable;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Does nothing if already active and returns true then. If the looper fails to start,
     * mIsActive stays false and false is returned, so the caller can retry.
     */
    public boolean active() {
        if (!mIsActive) {
            // Must come before any reading arrives, since postData looks values up in this map.
            setMap();
            Log.i(TAG, "active");
            if (registerPositionContextSource()) {
                registerRestart();
                mIsActive = true;
            }
            Log.i(TAG, "active done " + mIsActive);
            return mIsActive;
        }
        return true;
    }

    /**
     * Returns true when already inactive; otherwise returns whether the stop left the plugin
     * inactive.
     */
    public boolean deActive() {
        Log.i(TAG, "deActive");        
        if (mIsActive) {
            if (unRegisterPositionContextSource()) {
                unregisterRestart();
                mIsActive = false;
            }
            Log.i(TAG, "End of deActive");
            return !mIsActive;
        }
        return true;

    }

    public boolean isActive() {
        return mIsActive;
    }

    private boolean registerPositionContextSource() {
        // The looper is started with null options.
        String options = null;
        try {
            mDevicePositionDataLooper.start(mContext, mCallback, options);
            return true;
        } catch (Exception e) {
            Log.i(TAG, "Satrt data looper failed");
            return false;
        }
    }

    private boolean unRegisterPositionContextSource() {
        mDevicePositionDataLooper.stop();
        return true;
    }

    /**
     * Edge-triggered: with only in-hand enabled, the readings InHand, InHand, OnDesk turn the
     * state on and post "in_hand" on the first reading, change nothing on the second, then turn it
     * off and post "on_table" on the third.
     */
    public void itemReceived(String item) throws RemoteException {
        try {
            JSONObject jsonObject = new JSONObject(item);
            String currentStatus = jsonObject.getString("value");
            Log.i(TAG, "current status is " + currentStatus);

            if (isPositionRegistered(currentStatus)) {
                if (!mState) {
                    mState = true;
                    Log.i(TAG, "State On, condition changed, castToTrigger is " + mCastToTrigger);
                    this.postData(currentStatus);
                    if (mCastToTrigger && mConditionHandler != null) {
                        mConditionHandler.handleState(mInstanceID, this.mState);
                    }
                }
            } else {
                if (mState) {
                    mState = false;
                    Log.i(TAG, "State Off, condition changed, castToTrigger is " + mCastToTrigger);
                    // On the off edge the new position is posted, not the old one; a reading of
                    // "Unknown" turns the state off but posts nothing.
                    this.postData(currentStatus);
                    if (mCastToTrigger && mConditionHandler != null) {
                        mConditionHandler.handleState(mInstanceID, this.mState);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Both bag labels, motion and static, are governed by the single knapsack flag; any other
     * label, including "Unchanged", counts as not registered.
     */
    private boolean isPositionRegistered(String cur) {
        boolean re = false;
        if (DEVICE_POSITION_INHAND.equals(cur)) {
            if (mInHand || re) {
                re = true;
            }
        } else if (DEVICE_POSITION_ONTABLE.equals(cur)) {
            if (mOnTable || re) {
                re = true;
            }
        } else if (DEVICE_POSITION_INKNAPSACK_MOTION.equals(cur) || DEVICE_POSITION_INKNAPSACK_STATIC.equals(cur)) {
            if (mInKnapsack || re) {
                re = true;
            }
        }
        Log.i(TAG, "current status " + cur + " isPositionRegistered " + re);
        return re;
    }

    @Override
    public boolean castToTrigger() {
        mCastToTrigger = true;
        return mCastToTrigger;
    }

    @Override
    public boolean getState() {
        return mState;
    }

    /**
     * Lists the enabled modes in a fixed order: with in-hand and knapsack enabled the result is
     * "PositionDetection in-hand in-knapsack".
     */
    @Override
    public String getDescription() {
        String strRespo = "PositionDetection";
        if (mInHand)
            strRespo += " in-hand";
        if (mOnTable)
            strRespo += " on-table";
        if (mInKnapsack)
            strRespo += " in-knapsack";
        return strRespo;
    }
}
