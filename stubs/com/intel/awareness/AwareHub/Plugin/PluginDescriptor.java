// Stand-in for the hub's plug-in API (the hub is a host program that these machines lack).
package com.intel.awareness.AwareHub.Plugin;

/**
 * One plug-in as the hub lists it. The stand-in keeps what the hub reads: name, package, plug-in
 * class, configure activity and type; the other arguments are taken and not used.
 */
public class PluginDescriptor {
    public static final class TYPE {
        public static final class CONDITION {
            public static final class TRIGGER {
                public static final int VALUE = 1;
            }

            public static final class STATE {
                public static final int VALUE = 2;
            }
        }
    }

    private final String mName;
    private final String mPackageName;
    private final String mClassName;
    private final String mConfigureActivity;
    private final int mType;

    public PluginDescriptor(long id, String name, String packageName, String description,
            String className, String configureActivity, int type, String icon, int version,
            int flags) {
        mName = name;
        mPackageName = packageName;
        mClassName = className;
        mConfigureActivity = configureActivity;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getConfigureActivity() {
        return mConfigureActivity;
    }

    public int getType() {
        return mType;
    }
}
