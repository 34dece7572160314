// Stand-in for Bukkit's game rules: the one rule the plug-in reads, with its default.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Boolean> DO_IMMEDIATE_RESPAWN = new GameRule<>("doImmediateRespawn", false);

    final String name;
    final T defaultValue;

    private GameRule(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
