/*
 * Lets the user pick one of three shaking sensitivity levels and returns the choice to the caller
 * as JSON in the "iplugin-param-extra" extra of the same intent that started the screen. onCreate
 * builds the level labels, wires the spinner and the two text buttons, and preloads a level from
 * any incoming JSON. The spinner listener keeps mSelectedLevel in step with the selection.
 * Pressing add turns that state into JSON via writeParamIntoJsonString, sets it as the RESULT_OK
 * result and finishes, while cancel finishes with no result set.
 */
package com.intel.awareness.plugin.share.one;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakingPluginConfigureActivity extends Activity {
    private final static String TAG = "ActivityShakingPlugin";

    /**
     * Written as the "version" field of every result JSON.
     */
    private final static double PARAM_VERSION = 0.8;

    // Plugin Configuration Parameter
    private Intent mIntent = null;
    /**
     * Null when the launching intent carries no parameter extra, in which case no level is
     * preloaded.
     */
    private String mParams = null;

    private TextView mAddCondition = null;
    private TextView mCancel = null;

    // Customized
    private int mSelectedLevel = -1;
    /**
     * Labels indexed by level number 0 to 2, used to fill "level_name" in the result.
     */
    private String[] mArrayLevel = null;
    private Spinner mSpSelection;
    public static final String SHAKING_NAME = "shaking";

    // -----------------------------------------
    // Activity life cycle functions
    // -----------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaking);
        // The order matters: index i here is the level number stored in the JSON, so index 1 is
        // the Normal level.
        mArrayLevel = new String[] {
                getString(R.string.activity_shaking_LowSensitivity),
                getString(R.string.activity_shaking_Normal),
                getString(R.string.activity_shaking_HighSensitivity), };
        ActionBar actionBar = getActionBar();
        mSpSelection = (Spinner) findViewById(R.id.shaking_choose_sensitivity);
        mAddCondition = (TextView) findViewById(R.id.add_action);
        mCancel = (TextView) findViewById(R.id.cancel);
        // If the layout lacks any of these views, the screen stays inert: no listeners are set and
        // mIntent stays null.
        if (actionBar == null || mSpSelection == null || mAddCondition == null || mCancel == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        if (mSpSelection != null) {
            mSpSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int location, long id) {
                    // On the first selection event, with no level chosen or loaded yet, the
                    // spinner is moved to index 1 (Normal) and index 1 is recorded, whether the
                    // selection event that follows comes later or at once.
                    if (mSelectedLevel == -1) {
                        mSelectedLevel = 1;
                        mSpSelection.setSelection(1);
                    } else if (location != -1)
                        mSelectedLevel = location;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The listener is attached before the saved level is applied. The loaded level is then
            // no longer -1, so the next selection event takes the else branch and records the
            // spinner index instead of forcing Normal.
            mIntent = getIntent();
            mParams = mIntent.getStringExtra("iplugin-param-extra");
            if (mParams != null) {
                setParam(mParams);
            }
            if (mAddCondition != null) {
                mAddCondition.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mAddCondition.setTextColor(getResources().getColor(R.color.title_white));
                        onAdd();
                    }

                });
            }
            if (mCancel != null) {
                mCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCancel();
                    }
                });
            }

        }
    }

    /**
     * Reads "level_number" from JSON such as {"level_number":2} and moves the spinner to it; a
     * parse failure is logged and leaves the level unchanged. The loaded number must lie in 0 to
     * 2, because writeParamIntoJsonString indexes mArrayLevel with it. The result is false on
     * every path.
     */
    private boolean setParam(String param) {
        if (param != null && !param.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                mSelectedLevel = jsonObject.getInt("level_number");
                mSpSelection.setSelection(mSelectedLevel);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception :" + e.getMessage());
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plugin_helper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and helper items are handled here, after which the method returns false; any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // onBackPressed can throw IllegalStateException once state has been saved, so it
                // is caught and printed rather than escaping the menu handler.
                try {
                    onBackPressed();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_helper:
                // Opens the helper screen, passing this plugin's name, type and description
                // strings as extras.
                Intent intent = new Intent(this, PluginHelperActivity.class);
                intent.putExtra(PluginHelperActivity.PLUGIN_NAME, getResources().getString(R.string.activity_shaking_one_shaking_plugin));
                intent.putExtra(PluginHelperActivity.PLUGIN_TYPE, getResources().getString(R.string.activity_shaking_type_Action_shaking));
                intent.putExtra(PluginHelperActivity.PLUGIN_DESCRIPTION, getResources().getString(R.string.activity_shaking_description_helper));
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Drops any incoming parameter extra and puts the new JSON in its place, so the caller gets
     * its own intent back carrying the new configuration.
     */
    public void onAdd() {
        mIntent.removeExtra("iplugin-param-extra");
        mIntent.putExtra("iplugin-param-extra", writeParamIntoJsonString());
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Builds, for example, {"version":0.8,"level_number":2,"level_name":<High label>}. With no
     * level recorded yet it falls back to level 1 and the Normal label. A JSONException is logged,
     * and whatever fields were already put are returned.
     */
    private String writeParamIntoJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", PARAM_VERSION);
            if (mSelectedLevel == -1) {
                jsonObject.put("level_number", 1);
                jsonObject.put("level_name", getResources().getString(R.string.activity_shaking_Normal));
            } else {
                jsonObject.put("level_number", mSelectedLevel);
                jsonObject.put("level_name", mArrayLevel[mSelectedLevel]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception :" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Finishes without calling setResult, so the caller receives the default canceled result.
     */
    public void onCancel() {
        finish();
    }

}
