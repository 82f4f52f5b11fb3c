/*
 * Shows a help screen built from four string extras: name, type, description and note. Each extra
 * is shown only when both the string and its view exist, so a missing extra leaves the layout's
 * default text. Tapping the background closes the screen as if Back were pressed. The same
 * push-down animations are applied on entry and on pause.
 */
package com.intel.awareness.plugin.share.one;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PluginHelperActivity extends Activity implements View.OnClickListener {
    /**
     * These keys must match the ones the caller uses in putExtra;
     * PositionDetectionPluginConfigureActivity fills all four from string resources.
     */
    public static final String PLUGIN_NAME = "Plugin Name";
    public static final String PLUGIN_TYPE = "Plugin Type";
    public static final String PLUGIN_DESCRIPTION = "Plugin Description";
    public static final String PLUGIN_NOTE = "Plugin Note";
    private String mSName;
    private String mSType;
    private String mSDescription;
    private String mSNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        setContentView(R.layout.activity_plugin_helper);

        TextView mName = (TextView) findViewById(R.id.name);
        TextView mType = (TextView) findViewById(R.id.type);
        TextView mDescription = (TextView) findViewById(R.id.description);
        TextView mNote = (TextView) findViewById(R.id.note);
        // getExtras can return null when the intent has no extras, which leaves all four fields
        // null so no text is changed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSName = bundle.getString(PluginHelperActivity.PLUGIN_NAME);
            mSType = bundle.getString(PluginHelperActivity.PLUGIN_TYPE);
            mSDescription = bundle.getString(PluginHelperActivity.PLUGIN_DESCRIPTION);
            mSNote = bundle.getString(PluginHelperActivity.PLUGIN_NOTE);
        }

        if (mSName != null && mName != null) {
            mName.setText(mSName);
        }
        if (mSType != null && mType != null) {
            // The type is shown with a prefix, for example "Trigger" appears as "Type: Trigger";
            // green text is used only when it exactly equals the type_Condition string resource.
            mType.setText("Type: " + mSType);
            if (mSType.equals(getResources().getString(R.string.type_Condition))) {
                mType.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
            }
        }
        if (mSDescription != null && mDescription != null) {
            mDescription.setText(mSDescription);
        }
        if (mSNote != null && mNote != null) {
            // The note is marked with a leading asterisk, so "needs sensor" appears as "*needs
            // sensor".
            mNote.setText("*" + mSNote);
        }

        RelativeLayout background = (RelativeLayout) findViewById(R.id.bg_helper);
        if (background != null) {
            // Only the background is clickable; the activity itself is the listener.
            background.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // IllegalStateException from onBackPressed is caught and printed, so a tap at a bad
        // lifecycle moment does not crash the screen.
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Set again here so the push-down animation also plays when the screen leaves, not only on
        // entry.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        super.onPause();
    }
}
