/*
 * Holds the plug-in settings read from its Bukkit configuration. load copies the global settings
 * into static fields once, and keeps the file so that per-check switches and buffer sizes can be
 * read by name later.
 */
package me.frep.vulcan.spigot;

import org.bukkit.configuration.file.FileConfiguration;

public final class Config {
    public static double speedCThreshold;
    public static boolean speedCHoneyAllowance;
    public static double maxXzOffset;
    public static boolean compensationEnabled;
    /**
     * Kept so isEnabled and getMaxBuffer can read keys after load; both need load to have run.
     */
    private static FileConfiguration config;

    static void load(FileConfiguration file) {
        config = file;
        speedCThreshold = file.getDouble("settings.speed-c-threshold");
        speedCHoneyAllowance = file.getBoolean("settings.speed-c-honey-allowance");
        maxXzOffset = file.getDouble("settings.max-xz-offset");
        compensationEnabled = file.getBoolean("settings.compensation-enabled");
    }

    public static boolean isEnabled(String check) {
        // With a check name of "speedc" this reads checks.speedc.enabled; a missing key gives
        // Bukkit's default of false unless the configuration supplies defaults.
        return config.getBoolean("checks." + check + ".enabled");
    }

    public static int getMaxBuffer(String check) {
        // A missing max-buffer key gives Bukkit's default of 0.
        return config.getInt("checks." + check + ".max-buffer");
    }
}
