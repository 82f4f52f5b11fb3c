// Stand-in for the hub's plug-in API (the hub is a host program that these machines lack).
package com.intel.awareness.AwareHub.Plugin;

import java.util.List;

/** What a plug-in package hands the hub: the descriptors of the plug-ins that it offers. */
public interface IPluginCollector {
    List<PluginDescriptor> collectAllPlugins();
}
