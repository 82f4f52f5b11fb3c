/*
 * Tells the host which plugins this package provides by returning three PluginDescriptor entries:
 * Shaking and Tapping as condition triggers, and Position Detection as a condition state. Each
 * entry names the plugin class and its configure activity by fully qualified string, so renaming
 * or moving either class also means updating the string here. A new list is built on every call.
 */
package com.intel.awareness.plugin.share.one;

import com.intel.awareness.AwareHub.Plugin.IPluginCollector;
import com.intel.awareness.AwareHub.Plugin.PluginDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PluginsCollector implements IPluginCollector {

    /**
     * Package given to every descriptor; it must match the package that holds the named classes.
     */
    private  static final String PACKAGENAME = "com.intel.awareness.plugin.share.one";

    @Override
    public List<PluginDescriptor> collectAllPlugins() {
        // Built fresh each call, so callers can change the result without affecting later calls.
        List<PluginDescriptor> resList = new ArrayList<>();
        // Trigger type: unlike the state entry below, it reports events rather than a held state.
        resList.add(new PluginDescriptor(-1,
                                        "Shaking Plug-in",
                                        PACKAGENAME,
                                        null,
                                        "com.intel.awareness.plugin.share.one.ShakingPlugin",
                                        "com.intel.awareness.plugin.share.one.ShakingPluginConfigureActivity",
                                        PluginDescriptor.TYPE.CONDITION.TRIGGER.VALUE,
                                        null,
                                        1,
                                        0));

        resList.add(new PluginDescriptor(-1,
                                        "Tapping Plug-in",
                                        PACKAGENAME,
                                        null,
                                        "com.intel.awareness.plugin.share.one.TappingPlugin",
                                        "com.intel.awareness.plugin.share.one.TappingPluginConfigureActivity",
                                        PluginDescriptor.TYPE.CONDITION.TRIGGER.VALUE,
                                        null,
                                        1,
                                        0));

        // The only STATE entry. Its class, PositionDetectionPlugin, extends StateBase and reports
        // an on/off state through getState and handleState.
        resList.add(new PluginDescriptor(-1,
                                        "Position Detection Plug-in",
                                        PACKAGENAME,
                                        null,
                                        "com.intel.awareness.plugin.share.one.PositionDetectionPlugin",
                                        "com.intel.awareness.plugin.share.one.PositionDetectionPluginConfigureActivity",
                                        PluginDescriptor.TYPE.CONDITION.STATE.VALUE,
                                        null,
                                        1,
                                        0));
        // The order is Shaking, Tapping, Position; the host gets the entries in that order.
        return resList;
    }
}
