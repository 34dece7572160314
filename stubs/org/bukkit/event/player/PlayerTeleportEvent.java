// Stand-in for Bukkit's PlayerTeleportEvent and its causes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Extends PlayerEvent, unlike Bukkit's, which extends PlayerMoveEvent.
 */
public class PlayerTeleportEvent extends PlayerEvent {
    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, TeleportCause cause) {
        super(player);
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }

    public enum TeleportCause { PLUGIN, COMMAND, ENDER_PEARL, CHORUS_FRUIT, UNKNOWN }
}
