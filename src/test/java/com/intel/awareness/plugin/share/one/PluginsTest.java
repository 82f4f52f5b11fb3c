/*
 * Runs the three plug-ins as the hub would. Each is built by reflection and attached to a
 * recording handler, and gets its readings through DataLooper.deliver. Every test sets a
 * parameter, activates the plug-in and checks the options its looper was started with. It then
 * delivers readings and compares the recorded handler calls line by line. It also checks which
 * parameters setParam refuses, that a refused one leaves the last accepted parameter in place, and
 * what deActive does. The recorded lines end with the situation and instance ids given in create,
 * which is why the expected strings contain "7 42".
 */
package com.intel.awareness.plugin.share.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.IConditionHandler;
import com.intel.awareness.AwareHub.Plugin.PluginDescriptor;
import com.intel.awareness.AwareHub.Plugin.StateBase;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three plug-ins as the hub runs them: created by class name, readings from the looper. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Parameters in the form each configure screen returns: shaking with underscore keys, tapping
     * with spaced keys and a list of types, and position with one flag per mode.
     */
    private static final String SHAKING = "{\"version\":0.8,\"level_number\":2,\"level_name\":\"High Sensitivity\"}";
    private static final String TAPPING = "{\"level number\":2,\"level name\":\"Normal\",\"value\":[{\"simpleTapping\":\"DoubleTapping\"}]}";
    private static final String POSITION = "{\"version-key\":1,\"mode-key-in-hand\":true,\"mode-key-on-table\":false,\"mode-key-in-knapsack\":true}";

    /** The hub's handler: each call as a line. */
    private final List<String> mCalls = new ArrayList<>();
    /**
     * Records each call as one line; JUnit makes a new test instance per test method, so mCalls
     * starts empty in each test.
     */
    private final IConditionHandler mHandler = new IConditionHandler() {
        @Override
        public void postData(Bundle data, int situationID, int instanceID) {
            mCalls.add("post " + data.getString("key_mime_type") + " " + data.getString("key_value")
                    + " " + situationID + " " + instanceID);
        }

        @Override
        public void handleTrigger(int instanceID) {
            mCalls.add("trigger " + instanceID);
        }

        @Override
        public void handleState(int instanceID, boolean state) {
            mCalls.add("state " + instanceID + " " + state);
        }
    };

    /**
     * Builds the plug-in through its no-argument constructor by class name and attaches it with
     * situation 7 and instance 42.
     */
    private TriggerBase create(int index) throws Exception {
        PluginDescriptor descriptor = new PluginsCollector().collectAllPlugins().get(index);
        TriggerBase plugin = (TriggerBase) Class.forName(descriptor.getClassName())
                .getDeclaredConstructor().newInstance();
        plugin.attach(RuntimeEnvironment.getApplication(), mHandler, 7, 42);
        return plugin;
    }

    @Test
    public void discoveryListsThreeConditionsWithLoadableClasses() throws Exception {
        List<PluginDescriptor> all = new PluginsCollector().collectAllPlugins();
        assertEquals(3, all.size());
        // Expected types in descriptor order: two triggers, then the state plug-in.
        int[] types = { PluginDescriptor.TYPE.CONDITION.TRIGGER.VALUE,
                PluginDescriptor.TYPE.CONDITION.TRIGGER.VALUE, PluginDescriptor.TYPE.CONDITION.STATE.VALUE };
        for (int i = 0; i < 3; i++) {
            PluginDescriptor d = all.get(i);
            assertEquals(types[i], d.getType());
            assertEquals("com.intel.awareness.plugin.share.one", d.getPackageName());
            Class<?> plugin = Class.forName(d.getClassName());
            // Only the third class extends StateBase, yet all three are TriggerBase, since
            // StateBase extends TriggerBase.
            assertEquals(i == 2, StateBase.class.isAssignableFrom(plugin));
            assertTrue(TriggerBase.class.isAssignableFrom(plugin));
            assertTrue(Activity.class.isAssignableFrom(Class.forName(d.getConfigureActivity())));
        }
        assertEquals("Shaking Plug-in", all.get(0).getName());
    }

    @Test
    public void shakingStartsItsLooperAndFiresOnAReading() throws Exception {
        TriggerBase plugin = create(0);
        assertTrue(plugin.setParam(SHAKING));
        assertEquals("Shaking High Sensitivity", plugin.getDescription());
        assertEquals(SHAKING, plugin.getParam());

        assertTrue(plugin.active());
        assertTrue(plugin.isActive());
        // level_number 2 from the parameter reaches the looper as sensitivity 2.
        assertEquals("{\"sensitivity\":2}", DataLooper.started("Shaking").get(0).getOptions());
        // A shaking value of 0 fires nothing and 1 fires one trigger; shaking posts no data.
        DataLooper.deliver("Shaking", "{\"value\":{\"shaking\":0}}");
        DataLooper.deliver("Shaking", "{\"value\":{\"shaking\":1}}");
        assertEquals(Arrays.asList("trigger 42"), mCalls);

        assertTrue(plugin.deActive());
        assertFalse(plugin.isActive());
        // After deActive no looper of that name is started, so deliver reaches none and returns 0.
        assertEquals(0, DataLooper.deliver("Shaking", "{\"value\":{\"shaking\":1}}"));
        assertEquals(1, mCalls.size());
    }

    @Test
    public void shakingRefusesBadParametersAndKeepsTheLastGoodOne() throws Exception {
        TriggerBase plugin = create(0);
        // The empty string and truncated JSON are both refused and nothing is stored; later, a
        // parsed parameter lacking level_name is refused too and the previous one stays.
        assertFalse(plugin.setParam(""));
        assertFalse(plugin.setParam("{\"level_number\":1"));
        assertNull(plugin.getParam());
        assertTrue(plugin.setParam(SHAKING));
        assertFalse(plugin.setParam("{\"level_number\":1}"));
        assertEquals(SHAKING, plugin.getParam());
    }

    @Test
    public void tappingPostsAndFiresOnlyForAChosenType() throws Exception {
        TriggerBase plugin = create(1);
        assertTrue(plugin.setParam(TAPPING));
        // The hub sets the parameter again after the user edits it.
        assertTrue(plugin.setParam(TAPPING));
        assertEquals(TAPPING, plugin.getParam());
        assertEquals("DoubleTapping Normal", plugin.getDescription());
        assertTrue(plugin.active());
        // Level number 2 with DoubleTapping as the only type gives these looper options.
        assertEquals("{\"level\":0,\"classMask\":2}", DataLooper.started("Tapping").get(0).getOptions());

        // stap 2 is a double tap, which was chosen: the data is posted first, then the trigger.
        DataLooper.deliver("Tapping", "{\"value\":{\"stap\":2}}");
        assertEquals(Arrays.asList("post aware/tapping tapping_double_tapping 7 42", "trigger 42"), mCalls);
        // stap 1 (a type not chosen) and stap 0 add no calls.
        DataLooper.deliver("Tapping", "{\"value\":{\"stap\":1}}");
        DataLooper.deliver("Tapping", "{\"value\":{\"stap\":0}}");
        assertEquals(2, mCalls.size());
        assertTrue(plugin.deActive());
        assertTrue(DataLooper.started("Tapping").isEmpty());
    }

    @Test
    public void tappingRefusesParametersWithoutTypesOrLevelName() throws Exception {
        TriggerBase plugin = create(1);
        assertFalse(plugin.setParam(""));
        // A parameter with no value list is refused, and so is one whose list is empty and which
        // has no level name.
        assertFalse(plugin.setParam("{\"level number\":2,\"level name\":\"Normal\"}"));
        assertFalse(plugin.setParam("{\"level number\":2,\"value\":[]}"));
        assertNull(plugin.getParam());
    }

    @Test
    public void positionHandsOnEachChangeOfState() throws Exception {
        StateBase plugin = (StateBase) create(2);
        assertTrue(plugin.setParam(POSITION));
        assertEquals("PositionDetection in-hand in-knapsack", plugin.getDescription());
        // Cast before active, so state changes reach handleState.
        assertTrue(plugin.castToTrigger());
        assertTrue(plugin.active());
        // The position looper is started with null options.
        assertNull(DataLooper.started("DevicePosition").get(0).getOptions());

        // pos 2 is in hand, a chosen mode: data is posted, then state true.
        DataLooper.deliver("DevicePosition", "{\"value\":{\"pos\":2}}");
        assertTrue(plugin.getState());
        // A repeat of pos 2 adds nothing; pos 1 is on table, which is not chosen, so it posts and
        // turns the state false.
        DataLooper.deliver("DevicePosition", "{\"value\":{\"pos\":2}}");
        DataLooper.deliver("DevicePosition", "{\"value\":{\"pos\":1}}");
        assertFalse(plugin.getState());
        assertEquals(Arrays.asList("post aware/position_detect in_hand 7 42", "state 42 true",
                "post aware/position_detect on_table 7 42", "state 42 false"), mCalls);
        assertTrue(plugin.deActive());
    }

    @Test
    public void positionBagReadingsShareOneModeAndStayQuietUntilCast() throws Exception {
        StateBase plugin = (StateBase) create(2);
        // A parameter lacking the in-knapsack key is refused, unlike on the configure screen.
        assertFalse(plugin.setParam("{\"mode-key-in-hand\":true,\"mode-key-on-table\":false}"));
        assertNull(plugin.getParam());
        assertTrue(plugin.setParam(POSITION));
        plugin.active();
        // pos 4 posts in_bag_static; pos 3 and 5 add nothing, being taken as that same mode, and
        // no state lines appear because the plug-in was never cast.
        DataLooper.deliver("DevicePosition", "{\"value\":{\"pos\":4}}");
        DataLooper.deliver("DevicePosition", "{\"value\":{\"pos\":3}}");
        DataLooper.deliver("DevicePosition", "{\"value\":{\"pos\":5}}");
        assertEquals(Arrays.asList("post aware/position_detect in_bag_static 7 42"), mCalls);
        assertFalse(plugin.getState());
        plugin.deActive();
    }
}
