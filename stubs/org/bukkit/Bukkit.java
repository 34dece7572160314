// Stand-in for the Bukkit server API: the version the example sets and the plug-in manager.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    public static String version;
    public static PluginManager pluginManager = new PluginManager();

    public static String getBukkitVersion() {
        return version;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}
