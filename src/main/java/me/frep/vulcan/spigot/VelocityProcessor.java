/*
 * Records the horizontal size of the last velocity the server gave the player, and times it
 * through a BUKKIT_VELOCITY mark in PlayerData.
 */
package me.frep.vulcan.spigot;

import org.bukkit.util.Vector;

public class VelocityProcessor {
    private final PlayerData data;
    private double velocityXZ;

    VelocityProcessor(PlayerData data) {
        this.data = data;
    }

    void handle(Vector velocity) {
        // Horizontal size only: a velocity of (0.8, 0.4, 0) gives 0.8.
        velocityXZ = Math.hypot(velocity.getX(), velocity.getZ());
        // This same mark also drives the BUKKIT_VELOCITY exemption.
        data.mark(ExemptType.BUKKIT_VELOCITY);
    }

    public int getTicksSinceVelocity(Object[] args) {
        return data.since(ExemptType.BUKKIT_VELOCITY);
    }

    public double getVelocityXZ(Object[] args) {
        return velocityXZ;
    }
}
