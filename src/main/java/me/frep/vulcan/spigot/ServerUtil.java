/*
 * Answers feature and version questions from the server's Bukkit version string, by comparing its
 * minor number against a threshold. The Object array arguments are not read.
 */
package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

public final class ServerUtil {
    // minor version of "1.16.5-R0.1-SNAPSHOT"
    private static boolean isAtLeast(int minor) {
        // Splitting on dots and dashes gives [1, 16, 5, R0, 1, SNAPSHOT], so index 1 is 16, and 16
        // >= 15 holds.
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]) >= minor;
    }

    public static boolean isAtLeast1_15(Object[] data) {
        return isAtLeast(15);
    }

    public static boolean hasBubbleColumns(Object[] data) {
        // Bubble columns need minor 13 or later.
        return isAtLeast(13);
    }

    public static boolean hasHoneyBlocks(Object[] data) {
        return isAtLeast(15);
    }

    public static boolean hasSlimeAllowance(Object[] data) {
        // Same threshold as isAtLeast1_9.
        return isAtLeast(9);
    }

    public static boolean isAtLeast1_9(Object[] data) {
        return isAtLeast(9);
    }

    public static boolean isAtLeast1_13(Object[] data) {
        return isAtLeast(13);
    }
}
