package com.intel.awareness.plugin.share.one;

import android.os.RemoteException;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * ShakingPlugin is a trigger plugin for AwareHub that fires when the device
 * is shaken.
 */
public class ShakingPlugin extends TriggerBase {

	private final static String TAG = "ShakingPlugin";

	private boolean mIsRunning = false;
	private String mDescriptionStr = "";
	private String mParameter = null;

	// parameter keys and shaking level values
	public final static String PARAM_KEY_VERSION = "version";
	public final static String PARAM_KEY_LEVELNUMBER = "level_number";
	public final static String PARAM_KEY_LEVELNAME = "level_name";
	public final static String SHAKINGLEVELZERO = "0";
	public final static String SHAKINGLEVELPOSITIVEONE = "1";
	public final static String SHAKINGLEVELPOSITIVETWO = "2";
	public final static int PLUGIN_VERSION = 1;
	private final static String SHAKING_SOURCE = "com.intel.aware.shaking";
	private final static String SENSITIVITY = "sensitivity";
	private final static String[] LEVELVALUE = { "0", "1", "2" };

	// selected shaking level
	private int mSelectedLevel = -1;

	private DataLooper mShakingDataLooper = DataLooper.create("Shaking");

	// data looper callback
	private IDataLooper.Callback mCallback = new IDataLooper.Callback() {

		// started
		public void onStarted(IDataLooper dataLooper) throws Exception {

		}

		// stopped
		public void onStopped(IDataLooper dataLooper) throws Exception {

		}

		// error
		public void onError(IDataLooper dataLooper, String error) throws Exception {

		}

		// data received: replace the numeric shaking value by its name
		public void onData(IDataLooper dataLooper, String data) throws Exception {
			JsonParser parser = new JsonParser();
			JsonObject jdata = parser.parse(data).getAsJsonObject();
			// The parsed data must hold value.shaking as an integer 0 or 1, because it indexes
			// svals below. Any other number throws.
			int ival = jdata.get("value").getAsJsonObject().get("shaking")
					.getAsInt();
			String[] svals = { "None", "Shaking" };
			// This replaces the nested value object with its name, so {"value":{"shaking":1}}
			// becomes {"value":"Shaking"}.
			jdata.remove("value");
			jdata.add("value", new JsonPrimitive(svals[ival]));
			itemReceived(jdata.toString());
		}

	};

	/**
	 * Start this plugin
	 * 
	 * @return true if OK.
	 */
	public boolean active() {
		// Calling this again while running does not restart the looper; it just returns true.
		if (!mIsRunning) {
			Log.i(TAG, "active");
			if (registerShakingContextSource()) {
				// The running flag and restart registration are set only after the looper has
				// started, so a failed start leaves the plugin inactive and a later call can
				// retry.
				registerRestart();
				mIsRunning = true;
			}

			Log.i(TAG, "Running " + mIsRunning);
			return mIsRunning;
		}
		return true;
	}

	/**
	 * Deactivate this plugin.
	 * 
	 * @return true if OK.
	 */
	public boolean deActive() {
		Log.i(TAG, "DeActive");
		// When the plugin is not running, this returns true without doing anything.
		if (mIsRunning) {
			if (unRegisterShakingContextSource()) {
				unregisterRestart();
				mIsRunning = false;
			}
			if (mIsRunning) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This is a plugin callback method. Use this to return current parameters.
	 * 
	 * @return Parameter strings for this plugin.
	 */
	public String getParam() {
		return mParameter;
	}

	/**
	 * This is a plugin described by UI.
	 * 
	 * @return Plugin description.
	 */
	public String getDescription() {
		return mDescriptionStr;
	}

	/**
	 * Check whether this plugin is running.
	 * 
	 * @return true means the plugin is running.
	 */
	public boolean isActive() {
		return mIsRunning;
	}

	/**
	 * This is callback method. AwareHub will set parameters for this plugin.
	 * This plugin should get parameters and parse these parameters by itself.
	 * 
	 * @param param
	 *            Plugin parameters.
	 * @return true means setting parameter success. false means setting
	 *         parameter failed.
	 */
	public boolean setParam(String param) {
		boolean isSet = false;

		if (param == null || param.isEmpty()) {
			return isSet;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(param);

			// get the current state selected level
			mSelectedLevel = jsonObject.optInt(PARAM_KEY_LEVELNUMBER);
			// If level_name is missing, this throws and the method returns false, but
			// mSelectedLevel has already been updated.
			mDescriptionStr = "Shaking" + " " + jsonObject.getString(PARAM_KEY_LEVELNAME);
			mParameter = param;
			isSet = true;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return isSet;
	}

	/**
	 * 
	 * @return if register success return true else return false.
	 */
	private boolean registerShakingContextSource() {

		// start the shaking data looper with the selected sensitivity
		String options = "";
		// Options stay empty until a level is set. The level must be 0 to 2 to index LEVELVALUE;
		// for example, level 2 gives {"sensitivity":2}.
		if (mSelectedLevel != -1) {
			options = "{\"" + SENSITIVITY + "\":" + LEVELVALUE[mSelectedLevel]
					+ "}";
			Log.i(TAG, "Start option " + options);
		}
		try {
			mShakingDataLooper.start(mContext, mCallback, options);
		} catch (Exception e) {
			// Any start failure is caught and reported only as false.
			Log.i(TAG, "Satrt data looper failed");
			return false;
		}
		return true;
	}

	/**
	 * This is a plugin unregistration method.
	 * 
	 * @return success return true else return false
	 */
	private boolean unRegisterShakingContextSource() {

		mShakingDataLooper.stop();
		return true;
	}

	/**
	 * This is a callback method. The data looper callback calls it when a
	 * shaking reading is received; only a "Shaking" value fires the trigger.
	 * 
	 * @param data
	 *            sensor event data.
	 */
	public void itemReceived(String data) throws RemoteException {
		try {
			if ("Shaking".equals(new JSONObject(data).getString("value"))
					&& mConditionHandler != null) {
				mConditionHandler.handleTrigger(mInstanceID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		}
	}

}
