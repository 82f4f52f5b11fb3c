/*
 * Checks the configure screens and the help screen under Robolectric, starting them by the class
 * names the descriptors give. A screen is opened with or without a saved parameter in the extra.
 * The test clicks its views and reads the finish state, result code and result extra. The tests
 * cover default choices, the round trip of a returned parameter back into the screen, and the
 * refusals when nothing is chosen. They also check that malformed saved values fall back to
 * defaults and that the help menu opens the help screen, which shows the plug-in's name and type.
 */
package com.intel.awareness.plugin.share.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The configure screens and the help screen as the hub starts them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureScreensTest {
    /**
     * Key of the extra that carries the parameter both into a screen and back out in its result.
     */
    private static final String EXTRA = "iplugin-param-extra";

    /** Starts the configure activity that the descriptor names, with a saved parameter or none. */
    private Activity open(int index, String param) throws Exception {
        // Descriptors are collected afresh on each call, in the order 0 shaking, 1 tapping, 2
        // position, which PluginsTest also checks.
        String name = new PluginsCollector().collectAllPlugins().get(index).getConfigureActivity();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // With no extra the screen starts from its defaults, as on first use.
        if (param != null) {
            intent.putExtra(EXTRA, param);
        }
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Fails the test unless the screen has finished with RESULT_OK, then returns the parameter
     * string it set.
     */
    private static String result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra(EXTRA);
    }

    private static Spinner spinner(Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    @Test
    public void shakingScreenReturnsTheChosenLevel() throws Exception {
        Activity activity = open(0, null);
        // The default is position 1, which Add returns as level 1 "Normal".
        assertEquals(1, spinner(activity, R.id.shaking_choose_sensitivity).getSelectedItemPosition());
        activity.findViewById(R.id.add_action).performClick();
        assertEquals("{\"version\":0.8,\"level_number\":1,\"level_name\":\"Normal\"}", result(activity));

        // Restoring level_number 2 selects "High Sensitivity"; choosing position 0 then returns
        // level 0 "Low Sensitivity", so the spinner position is used as the level number.
        activity = open(0, "{\"version\":0.8,\"level_number\":2,\"level_name\":\"High Sensitivity\"}");
        Spinner spinner = spinner(activity, R.id.shaking_choose_sensitivity);
        assertEquals("High Sensitivity", spinner.getSelectedItem());
        spinner.setSelection(0);
        activity.findViewById(R.id.add_action).performClick();
        assertEquals("{\"version\":0.8,\"level_number\":0,\"level_name\":\"Low Sensitivity\"}", result(activity));

        // Cancel finishes with RESULT_CANCELED, so no parameter is read.
        activity = open(0, null);
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void tappingScreenNeedsATypeAndReturnsTypesAndLevel() throws Exception {
        Activity activity = open(1, null);
        // The default is position 2; Add with no tap type ticked only shows the noteadd toast and
        // leaves the screen open.
        assertEquals(2, spinner(activity, R.id.tapping_choose_sensitivity).getSelectedItemPosition());
        activity.findViewById(R.id.add_action).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.noteadd), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.single_tapping).performClick();
        activity.findViewById(R.id.double_tapping).performClick();
        // Position 3 comes back as level number 3 "High Sensitivity"; these keys use spaces where
        // shaking's use underscores, and the value list keeps single before double.
        spinner(activity, R.id.tapping_choose_sensitivity).setSelection(3);
        activity.findViewById(R.id.add_action).performClick();
        String param = result(activity);
        JSONObject json = new JSONObject(param);
        assertEquals(3, json.getInt("level number"));
        assertEquals("High Sensitivity", json.getString("level name"));
        assertEquals("[{\"simpleTapping\":\"SingleTapping\"},{\"simpleTapping\":\"DoubleTapping\"}]",
                json.getJSONArray("value").toString());

        // Reopening with the returned parameter ticks both boxes again and restores spinner
        // position 3.
        activity = open(1, param);
        assertTrue(((CheckBox) activity.findViewById(R.id.single_tapping)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.double_tapping)).isChecked());
        assertEquals(3, spinner(activity, R.id.tapping_choose_sensitivity).getSelectedItemPosition());
        // Unticking a restored type drops it from the result.
        activity.findViewById(R.id.single_tapping).performClick();
        activity.findViewById(R.id.add_action).performClick();
        assertEquals("[{\"simpleTapping\":\"DoubleTapping\"}]",
                new JSONObject(result(activity)).getJSONArray("value").toString());
    }

    @Test
    public void positionScreenNeedsAModeAndRowsToggleTheirBoxes() throws Exception {
        Activity activity = open(2, null);
        // Add with no mode ticked shows a toast and does not finish.
        activity.findViewById(R.id.add_state_condition).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("Select configuration please !", ShadowToast.getTextOfLatestToast());

        // Clicking a row toggles its box, so two clicks leave on table unticked.
        activity.findViewById(R.id.rl_item_on_table).performClick();
        activity.findViewById(R.id.rl_item_on_table).performClick();
        assertFalse(((CheckBox) activity.findViewById(R.id.rb_on_table)).isChecked());
        activity.findViewById(R.id.rl_item_in_hand).performClick();
        activity.findViewById(R.id.rl_item_in_knapsack).performClick();
        activity.findViewById(R.id.add_state_condition).performClick();
        String param = result(activity);
        // All three mode keys are written, unticked ones as false, after version-key 1, in this
        // key order.
        assertEquals("{\"version-key\":1,\"mode-key-in-hand\":true,\"mode-key-on-table\":false,"
                + "\"mode-key-in-knapsack\":true}", param);

        activity = open(2, param);
        assertTrue(((CheckBox) activity.findViewById(R.id.rb_in_hand)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.rb_on_table)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.rb_in_knapsack)).isChecked());
        // The cancel button on this screen finishes with RESULT_CANCELED.
        activity.findViewById(R.id.cancal_state_condition).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void malformedSavedParametersLeaveTheDefaults() throws Exception {
        // Truncated JSON is ignored: the spinner keeps its default position 1 and Add returns
        // level 1.
        Activity shaking = open(0, "{\"level_number\":");
        assertEquals(1, spinner(shaking, R.id.shaking_choose_sensitivity).getSelectedItemPosition());
        shaking.findViewById(R.id.add_action).performClick();
        assertEquals(1, new JSONObject(result(shaking)).getInt("level_number"));

        // Text that is not JSON leaves the tapping defaults: position 2 and no type ticked.
        Activity tapping = open(1, "not json");
        assertEquals(2, spinner(tapping, R.id.tapping_choose_sensitivity).getSelectedItemPosition());
        assertFalse(((CheckBox) tapping.findViewById(R.id.single_tapping)).isChecked());

        // A partial parameter is still applied: the key it has ticks in hand, and the missing keys
        // leave their boxes unticked.
        Activity position = open(2, "{\"mode-key-in-hand\":true}");
        assertTrue(((CheckBox) position.findViewById(R.id.rb_in_hand)).isChecked());
        assertFalse(((CheckBox) position.findViewById(R.id.rb_on_table)).isChecked());
    }

    @Test
    public void eachMenuOpensTheHelpScreenWithItsPlugin() throws Exception {
        // Plug-in names in descriptor order, as the help screen shows them.
        String[] names = { "Shaking", "Tapping", "Position Detection" };
        for (int i = 0; i < 3; i++) {
            Activity activity = open(i, null);
            // The help item starts PluginHelperActivity; getNextStartedActivity only returns the
            // intent, so the test builds the helper from it.
            shadowOf(activity).clickMenuItem(R.id.menu_helper);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PluginHelperActivity.class.getName(), intent.getComponent().getClassName());

            Activity helper = Robolectric.buildActivity(PluginHelperActivity.class, intent).setup().get();
            assertEquals(names[i], ((TextView) helper.findViewById(R.id.name)).getText().toString());
            TextView type = (TextView) helper.findViewById(R.id.type);
            // Each of the three plug-ins is a condition, shown as "Type: Condition" in holo green
            // dark.
            assertEquals("Type: Condition", type.getText().toString());
            assertEquals(helper.getColor(android.R.color.holo_green_dark), type.getCurrentTextColor());
            // Only the position plug-in's note starts with "*".
            assertEquals(i == 2, ((TextView) helper.findViewById(R.id.note)).getText().toString().startsWith("*"));
            // Clicking the helper's background closes it.
            helper.findViewById(R.id.bg_helper).performClick();
            assertTrue(helper.isFinishing());

            // The home (up) item finishes the configure screen.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(activity.isFinishing());
        }

        // An intent whose PLUGIN_TYPE is "Action" gets a colour other than green, which shows the
        // colour follows that extra.
        Intent action = new Intent().putExtra(PluginHelperActivity.PLUGIN_TYPE, "Action");
        Activity helper = Robolectric.buildActivity(PluginHelperActivity.class, action).setup().get();
        TextView type = (TextView) helper.findViewById(R.id.type);
        assertNotEquals(helper.getColor(android.R.color.holo_green_dark), type.getCurrentTextColor());
    }
}
