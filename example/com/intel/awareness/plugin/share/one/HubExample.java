/*
 * Runs each offered plug-in through the steps the hub takes, printing every step. For each
 * descriptor from PluginsCollector it opens the configure activity, clicks a valid choice and Add,
 * and reads the returned parameter. It then builds the plug-in by class name, attaches it to a
 * printing handler, sets the parameter and activates it. The device side feeds readings through
 * DataLooper.deliver, and the plug-in is deactivated before the next descriptor. The loop relies
 * on the descriptor's configure activity and the looper name chosen in the branch belonging to the
 * same plug-in.
 */
package com.intel.awareness.plugin.share.one;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.awareness.AwareHub.Plugin.IConditionHandler;
import com.intel.awareness.AwareHub.Plugin.PluginDescriptor;
import com.intel.awareness.AwareHub.Plugin.StateBase;
import com.intel.awareness.AwareHub.Plugin.TriggerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the hub's part under Robolectric. For each plug-in that PluginsCollector
 * offers, it opens the configure screen, makes a choice and presses Add, hands the returned
 * parameter to the plug-in, activates it, has the device deliver a few readings and deactivates.
 */
@RunWith(RobolectricTestRunner.class)
public class HubExample {
    /**
     * Key of the result-intent extra that holds the parameter a configure screen returns; the
     * tests read the same key.
     */
    private static final String EXTRA = "iplugin-param-extra";

    /**
     * postData reads the mime type and value that plug-ins put in the bundle under key_mime_type
     * and key_value; the trigger and state calls print the instance id the plug-in was attached
     * with.
     */
    private static final IConditionHandler HANDLER = new IConditionHandler() {
        @Override
        public void postData(Bundle data, int situationID, int instanceID) {
            System.out.println("  hub: postData " + data.getString("key_mime_type") + " "
                    + data.getString("key_value") + " situation " + situationID + " instance " + instanceID);
        }

        @Override
        public void handleTrigger(int instanceID) {
            System.out.println("  hub: handleTrigger instance " + instanceID);
        }

        @Override
        public void handleState(int instanceID, boolean state) {
            System.out.println("  hub: handleState instance " + instanceID + " " + state);
        }
    };

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard out, so plug-in log lines appear between the
        // hub lines.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Incremented before each attach, so three plug-ins get instance ids 1, 2 and 3 while the
        // situation id stays 1.
        int instance = 0;
        for (PluginDescriptor descriptor : new PluginsCollector().collectAllPlugins()) {
            System.out.println("== " + descriptor.getName() + " (" + descriptor.getClassName() + ")");

            Intent intent = new Intent().setClassName(context, descriptor.getConfigureActivity());
            // setup() drives the activity through create, start and resume, so its views exist
            // before the clicks below.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(descriptor.getConfigureActivity()).asSubclass(Activity.class), intent)
                    .setup().get();
            String looper;
            String[] readings;
            // Each branch makes a valid choice on that screen and picks the looper source and
            // readings for it; on the shaking screen spinner position 2 is the one the tests
            // restore as High Sensitivity.
            if (screen instanceof ShakingPluginConfigureActivity) {
                ((Spinner) screen.findViewById(R.id.shaking_choose_sensitivity)).setSelection(2);
                screen.findViewById(R.id.add_action).performClick();
                looper = "Shaking";
                readings = new String[] { "{\"value\":{\"shaking\":1}}" };
            } else if (screen instanceof TappingPluginConfigureActivity) {
                screen.findViewById(R.id.double_tapping).performClick();
                screen.findViewById(R.id.add_action).performClick();
                looper = "Tapping";
                // With only double tapping ticked, stap 2 should post and trigger and stap 1
                // should do nothing.
                readings = new String[] { "{\"value\":{\"stap\":2}}", "{\"value\":{\"stap\":1}}" };
            } else {
                // Ticks in hand and in knapsack, so pos 2 should turn the state true and pos 1
                // should turn it false.
                screen.findViewById(R.id.rl_item_in_hand).performClick();
                screen.findViewById(R.id.rl_item_in_knapsack).performClick();
                screen.findViewById(R.id.add_state_condition).performClick();
                looper = "DevicePosition";
                readings = new String[] { "{\"value\":{\"pos\":2}}", "{\"value\":{\"pos\":1}}" };
            }
            // A screen that did not finish with RESULT_OK gives null, and that null goes to
            // setParam unchanged.
            String param = shadowOf(screen).getResultCode() == Activity.RESULT_OK
                    ? shadowOf(screen).getResultIntent().getStringExtra(EXTRA) : null;
            System.out.println("  configure screen returned " + param);

            TriggerBase plugin = (TriggerBase) Class.forName(descriptor.getClassName())
                    .getDeclaredConstructor().newInstance();
            plugin.attach(context, HANDLER, 1, ++instance);
            System.out.println("  setParam " + plugin.setParam(param) + ", getParam " + plugin.getParam());
            System.out.println("  description: " + plugin.getDescription());
            // Casting before active() is what lets the state plug-in's changes reach handleState.
            if (plugin instanceof StateBase) {
                ((StateBase) plugin).castToTrigger();
            }
            // get(0) relies on active() having started a looper of this name; if none was started
            // it throws IndexOutOfBoundsException.
            System.out.println("  active " + plugin.active() + ", looper options "
                    + DataLooper.started(looper).get(0).getOptions());
            for (String reading : readings) {
                System.out.println("  device: " + looper + " " + reading);
                // deliver calls onData on each started looper before returning, so the handler's
                // lines print before the next reading.
                DataLooper.deliver(looper, reading);
            }
            if (plugin instanceof StateBase) {
                System.out.println("  state " + ((StateBase) plugin).getState());
            }
            // deActive stops the looper, which removes it from the started list, so readings for
            // the next plug-in do not reach this one.
            System.out.println("  deActive " + plugin.deActive());
        }
    }
}
