/*
 * Lets the user pick which device positions the Position Detection condition should match, and
 * returns the choice as a JSON parameter. onCreate wires row taps to toggle their checkboxes,
 * pre-checks boxes from an existing "iplugin-param-extra" string, and sets up Add and Cancel. Add
 * refuses an empty selection and otherwise calls addAction. addAction writes a version and all
 * three mode booleans back into the launching intent under the same extra and finishes with
 * RESULT_OK, which is the format PositionDetectionPlugin.setParam accepts. The menu's helper item
 * opens PluginHelperActivity with this plugin's help text.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionDetectionPluginConfigureActivity extends Activity {
    private CheckBox mCBInHand;
    private CheckBox mCBOnTable;
    private CheckBox mCBInKnapsack;
    private RelativeLayout mRLInHand;
    private RelativeLayout mRLOnTable;
    private RelativeLayout mRLInKnapsack;
    private TextView mTVAddActionPosition;
    private TextView mTVCancelActionPosition;
    private String mAlwaysOn;
    /**
     * Written as PARAM_KEY_VERSION in every saved parameter; the plugin does not read it back when
     * parsing.
     */
    private static final int VERSION = 1;
    private static final String TAG = "PositionDetectionPlugin";
    /**
     * The launching intent, kept so addAction can return it with the updated parameter extra.
     */
    private Intent mIntent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_detection);
        ActionBar actionBar = getActionBar();
        // Up navigation is handled in onOptionsItemSelected as a Back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        mRLInHand = (RelativeLayout) findViewById(R.id.rl_item_in_hand);
        mRLOnTable = (RelativeLayout) findViewById(R.id.rl_item_on_table);
        mRLInKnapsack = (RelativeLayout) findViewById(R.id.rl_item_in_knapsack);
        mCBInHand = (CheckBox) findViewById(R.id.rb_in_hand);
        mCBOnTable = (CheckBox) findViewById(R.id.rb_on_table);
        mCBInKnapsack = (CheckBox) findViewById(R.id.rb_in_knapsack);

        // If any row or checkbox is missing from the layout, setup stops here and no listeners or
        // pre-checks are applied.
        if (mRLInHand == null || mRLOnTable == null || mRLInKnapsack == null || mCBInHand == null
                || mCBOnTable == null || mCBInKnapsack == null) {
            return;
        }

        // Tapping anywhere on the row flips its checkbox, so the whole row acts as one toggle.
        mRLInHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCBInHand.isChecked()) {
                    mCBInHand.setChecked(false);
                } else {
                    mCBInHand.setChecked(true);
                }
            }
        });
        mRLInKnapsack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCBInKnapsack.isChecked()) {
                    mCBInKnapsack.setChecked(false);
                } else {
                    mCBInKnapsack.setChecked(true);
                }
            }
        });
        mRLOnTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCBOnTable.isChecked()) {
                    mCBOnTable.setChecked(false);
                } else {
                    mCBOnTable.setChecked(true);
                }
            }
        });
        mTVAddActionPosition = (TextView) findViewById(R.id.add_state_condition);
        if (mTVAddActionPosition != null) {
            mTVAddActionPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one position must be chosen; otherwise a toast is shown and the
                    // screen stays open.
                    if (!mCBInHand.isChecked() && !mCBOnTable.isChecked() && !mCBInKnapsack.isChecked()) {
                        Toast.makeText(PositionDetectionPluginConfigureActivity.this, "Select configuration please !", Toast.LENGTH_LONG).show();
                    } else {
                        addAction();
                    }
                }
            });
        } else {
            return;
        }

        mTVCancelActionPosition = (TextView) findViewById(R.id.cancal_state_condition);
        if (mTVCancelActionPosition != null) {
            mTVCancelActionPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes without calling setResult, so the caller gets Android's default
                    // canceled result and keeps its old parameter.
                    finish();
                }
            });
        } else {
            return;
        }

        mIntent = getIntent();
        // Holds the current parameter when an existing condition is being edited; a null or empty
        // string leaves all boxes unchecked.
        String param = mIntent.getStringExtra("iplugin-param-extra");
        if (param != null && !param.isEmpty()) {
            try {
                // For example
                // {"version-key":1,"mode-key-in-hand":true,"mode-key-on-table":false,"mode-key-in-knapsack":true}
                // checks in-hand and knapsack. Boxes are only ever set to checked here, so a false
                // value leaves the layout default.
                JSONObject jsonObj = new JSONObject(param);
                if (jsonObj.getBoolean(PositionDetectionPlugin.PARAM_KEY_MODE_INHAND)) {
                    mCBInHand.setChecked(true);
                }
                if (jsonObj.getBoolean(PositionDetectionPlugin.PARAM_KEY_MODE_ONTABLE)) {
                    mCBOnTable.setChecked(true);
                }
                if (jsonObj.getBoolean(PositionDetectionPlugin.PARAM_KEY_MODE_INKNAPSACK)) {
                    mCBInKnapsack.setChecked(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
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
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.menu_helper:
            // The four extras match the keys PluginHelperActivity reads; PLUGIN_TYPE gets the
            // add_condition string, which is shown green there only if it equals type_Condition.
            Intent intent = new Intent(this, PluginHelperActivity.class);
            intent.putExtra(PluginHelperActivity.PLUGIN_NAME,
                    getResources().getString(R.string.plugin_position));
            intent.putExtra(PluginHelperActivity.PLUGIN_TYPE,
                    getResources().getString(R.string.add_condition));
            intent.putExtra(PluginHelperActivity.PLUGIN_DESCRIPTION,
                    getResources().getString(R.string.description_position_for_helper));
            intent.putExtra(PluginHelperActivity.PLUGIN_NOTE,
                    getResources().getString(R.string.note_position));
            startActivity(intent);
            break;
        default:
            break;
        }
        // Passed on to the superclass after handling, whatever item was chosen.
        return super.onOptionsItemSelected(item);
    }

    private void addAction() {
        // All three mode keys are always written, true or false, because the plugin's parser
        // rejects a parameter that lacks any of them.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(PositionDetectionPlugin.PARAM_KEY_VERSION, VERSION);
            if (mCBInHand.isChecked()) {
                jsonObj.put(PositionDetectionPlugin.PARAM_KEY_MODE_INHAND, true);
            } else {
                jsonObj.put(PositionDetectionPlugin.PARAM_KEY_MODE_INHAND, false);
            }
            
            if (mCBOnTable.isChecked()) {
                jsonObj.put(PositionDetectionPlugin.PARAM_KEY_MODE_ONTABLE, true);
            } else {
                jsonObj.put(PositionDetectionPlugin.PARAM_KEY_MODE_ONTABLE, false);
            }
            
            if (mCBInKnapsack.isChecked()) {
                jsonObj.put(PositionDetectionPlugin.PARAM_KEY_MODE_INKNAPSACK, true);
            } else {
                jsonObj.put(PositionDetectionPlugin.PARAM_KEY_MODE_INKNAPSACK, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, the screen closes with no result set, so the caller's
            // parameter stays as it was.
            this.finish();
            return;
        }

        // Replaces any earlier parameter in the same intent so the caller reads back only the new
        // JSON.
        mIntent.removeExtra("iplugin-param-extra");
        mIntent.putExtra("iplugin-param-extra", jsonObj.toString());
        Log.i(TAG, jsonObj.toString());
        setResult(RESULT_OK, mIntent);
        this.finish();
    }
}
