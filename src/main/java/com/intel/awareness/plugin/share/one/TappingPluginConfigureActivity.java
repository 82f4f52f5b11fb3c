/*
 * Lets the user choose single and/or double tapping plus one of five sensitivity levels, and
 * returns the choice as JSON in the launching intent's "iplugin-param-extra" extra. onCreate wires
 * the spinner and the two checkboxes to mSelectedLevel and mSelectedTappingList, then restores
 * both from any incoming JSON of the same form. Add is refused with a toast while no type is
 * checked. Otherwise writeParamIntoJsonString serializes the version, level and type list, the
 * intent is returned with RESULT_OK and the screen finishes. The JSON keys match those
 * TappingPlugin.setParam reads.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TappingPluginConfigureActivity extends Activity {
    private final static String TAG = "ActivityTappingPlugin";

    /**
     * Written as "version" in the result JSON.
     */
    private final static double PARAM_VERSION = 0.8;

    // Plugin Configuration Parameter
    private Intent mIntent = null;
    private String mParams = null;

    private TextView mTxtAddAction = null;
    private TextView mTxtCancel = null;

    // Customized
    private Spinner mSpSelection;
    /**
     * -1 means no level yet; the spinner listener or a restored parameter replaces it with an
     * index from 0 to 4.
     */
    private int mSelectedLevel = -1;
    /**
     * Labels for level numbers 0 to 4 in spinner order, used as "level name" in the result.
     */
    private String[] mArrayLevel = null;
    /**
     * Names of the checked tapping types, kept free of duplicates by the checkbox listeners and
     * written in order as the "value" array.
     */
    private ArrayList<String> mSelectedTappingList = new ArrayList<String>();

    /**
     * JSON key of each type object in the "value" array, for example
     * {"simpleTapping":"DoubleTapping"}.
     */
    public static final String TAPPING_NAME = "simpleTapping";
    public static final String TAPPING_TYPE_NONE = "none";
    public static final String TAPPING_TYPE_SINGLE_TAPPING = "SingleTapping";
    public static final String TAPPING_TYPE_DOUBLE_TAPPING = "DoubleTapping";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tapping);
        mArrayLevel = new String[] {
                getString(R.string.activity_tapping_ExtraLowSensitivity),
                getString(R.string.activity_tapping_LowSensitivity),
                getString(R.string.activity_tapping_Normal),
                getString(R.string.activity_tapping_HighSensitivity),
                getString(R.string.activity_tapping_ExtraHighSensitivity), };
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        mSpSelection = (Spinner) findViewById(R.id.tapping_choose_sensitivity);

        // All further wiring, including restoring parameters and the add and cancel listeners,
        // sits inside this check, so without the spinner the screen does nothing.
        if (mSpSelection != null) {
            mSpSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int location, long id) {
                    // On the first selection event the spinner is moved to index 2 (Normal) and
                    // that index is recorded, whether the selection event that follows comes
                    // later or at once.
                    if (mSelectedLevel == -1) {
                        mSelectedLevel = 2;
                        mSpSelection.setSelection(2);
                    } else if (location != -1)
                        mSelectedLevel = location;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The checkbox listeners are attached before parameters are restored, so the
            // setChecked calls below fire them; the contains checks stop restored names from being
            // added twice.
            CheckBox cb1 = (CheckBox) findViewById(R.id.single_tapping);
            CheckBox cb2 = (CheckBox) findViewById(R.id.double_tapping);

            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !mSelectedTappingList.contains(TAPPING_TYPE_SINGLE_TAPPING)) {
                        mSelectedTappingList.add(TAPPING_TYPE_SINGLE_TAPPING);
                    } else if (!isChecked && mSelectedTappingList.contains(TAPPING_TYPE_SINGLE_TAPPING)) {
                        mSelectedTappingList.remove(TAPPING_TYPE_SINGLE_TAPPING);
                    }
                }
            });
            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !mSelectedTappingList.contains(TAPPING_TYPE_DOUBLE_TAPPING)) {
                        mSelectedTappingList.add(TAPPING_TYPE_DOUBLE_TAPPING);
                    } else if (!isChecked && mSelectedTappingList.contains(TAPPING_TYPE_DOUBLE_TAPPING)) {
                        mSelectedTappingList.remove(TAPPING_TYPE_DOUBLE_TAPPING);
                    }
                }
            });
            mIntent = getIntent();
            mParams = mIntent.getStringExtra("iplugin-param-extra");
            if (mParams != null) {
                try {
                    // Expects {"value":[{"simpleTapping":...},...],"level number":n}. A parse
                    // error is logged, and whatever was read before it is kept.
                    JSONObject jsonObject = new JSONObject(mParams);
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mSelectedTappingList.add(jsonArray.getJSONObject(i).getString(TAPPING_NAME));
                    }
                    // Because the level is set before any selection event, the listener's first
                    // event takes the else branch and records the spinner position instead of
                    // forcing Normal.
                    mSelectedLevel = jsonObject.getInt("level number");

                    // The restored level is shown on the spinner only when at least one type was
                    // restored.
                    if (!mSelectedTappingList.isEmpty()) {
                        mSpSelection.setSelection(mSelectedLevel);
                    }
                    if (mSelectedTappingList.contains(TAPPING_TYPE_SINGLE_TAPPING)) {
                        cb1.setChecked(true);
                    }
                    if (mSelectedTappingList.contains(TAPPING_TYPE_DOUBLE_TAPPING)) {
                        cb2.setChecked(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception :" + e.getMessage());
                }
            }
            mTxtAddAction = (TextView) findViewById(R.id.add_action);
            mTxtCancel = (TextView) findViewById(R.id.cancel);

            if (mTxtAddAction != null) {
                mTxtAddAction.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Pressing add with nothing checked only shows a toast, and the screen
                        // stays open.
                        if (mSelectedTappingList.size() == 0) {
                            Toast.makeText(TappingPluginConfigureActivity.this, R.string.noteadd,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            mTxtAddAction.setTextColor(getResources().getColor(R.color.title_white));
                            onAdd();
                        }
                    }

                });
            }

            if (mTxtCancel != null) {
                mTxtCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCancel();
                    }
                });
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plugin_helper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and helper items return false after being handled; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // An IllegalStateException from onBackPressed is caught and printed so it does not
                // leave this handler.
                try {
                    onBackPressed();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_helper:
                // Opens the helper screen with the tapping plugin's name, type and description
                // strings.
                Intent intent = new Intent(this, PluginHelperActivity.class);
                intent.putExtra(PluginHelperActivity.PLUGIN_NAME, getResources().getString(R.string.one_tapping_plugin));
                intent.putExtra(PluginHelperActivity.PLUGIN_TYPE, getResources().getString(R.string.activity_tapping_type_Action_tapping));
                intent.putExtra(PluginHelperActivity.PLUGIN_DESCRIPTION, getResources().getString(R.string.activity_tapping_description_helper));
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Checks the list again so this method never returns a configuration with no types. On success
     * the new extra replaces the old one on the launching intent, which is returned as the result.
     */
    private void onAdd() {
        if (!mSelectedTappingList.isEmpty()) {
            mIntent.removeExtra("iplugin-param-extra");
            mIntent.putExtra("iplugin-param-extra", writeParamIntoJsonString());
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    private String writeParamIntoJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", PARAM_VERSION);
            // With no level recorded, this falls back to level number 1 paired with the Normal
            // label text.
            if (mSelectedLevel == -1) {
                jsonObject.put("level number", 1);
                jsonObject.put("level name", getResources().getString(R.string.activity_tapping_Normal));
            } else {
                jsonObject.put("level number", mSelectedLevel);
                // mSelectedLevel must be in 0 to 4 here, because it indexes mArrayLevel.
                jsonObject.put("level name", mArrayLevel[mSelectedLevel]);
            }

            // For example, checking single and then double gives
            // [{"simpleTapping":"SingleTapping"},{"simpleTapping":"DoubleTapping"}].
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mSelectedTappingList.size(); i++) {
                jsonArray.put(new JSONObject().put(TAPPING_NAME, mSelectedTappingList.get(i)));
            }
            jsonObject.put("value", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception :" + e.getMessage());
        }
        Log.i(TAG, jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Finishes without setResult, so the caller receives the default canceled result.
     */
    public void onCancel() {
        finish();
    }
}
