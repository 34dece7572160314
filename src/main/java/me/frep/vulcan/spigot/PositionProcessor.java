/*
 * Derives movement facts from each movement packet: the position change, the number of airborne
 * packets in a row, and the surrounding block and player states, which it stores as named marks in
 * PlayerData. The getters turn those marks into ages in movement packets. ExemptType also uses
 * isNearBlock and getStuckBlocks to inspect the world around the last known position.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packetwrappers.FlyingWrapper;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PositionProcessor {
    private final PlayerData data;
    private double x, y, z;
    private double deltaXZ, deltaY;
    private int airTicks;

    PositionProcessor(PlayerData data) {
        this.data = data;
    }

    void handle(Packet packet, FlyingWrapper flying) {
        // Reset first, so look-only and bare flying packets report no movement.
        deltaXZ = deltaY = 0;
        if (packet.isPosition(new Object[0])) {
            // Horizontal distance only, for example from (0, 0) to (0.8, 0) gives 0.8; the first
            // position is measured from (0, 0, 0), where the fields start.
            deltaXZ = Math.hypot(flying.getX() - x, flying.getZ() - z);
            deltaY = flying.getY() - y;
            x = flying.getX();
            y = flying.getY();
            z = flying.getZ();
        }
        boolean onGround = flying.isOnGround();
        // Counts movement packets in a row that report not on ground; any ground packet resets it
        // to 0.
        airTicks = onGround ? 0 : airTicks + 1;
        // Uses the coordinates already updated above, so blocks are read at the new position.
        Material feet = block(0, 0, 0);
        // Half a block down from the feet: at y 64.0 and at y 64.38 this reads layer 63.
        Material below = block(0, -0.5, 0);
        Player player = data.getPlayer(new Object[0]);
        mark("floor", onGround);
        mark("ice", below == Material.ICE || below == Material.PACKED_ICE || below == Material.BLUE_ICE);
        mark("slime", below == Material.SLIME_BLOCK);
        mark("honey", feet == Material.HONEY_BLOCK || below == Material.HONEY_BLOCK);
        // Marked only while moving down inside water or lava.
        mark("liquidFlowDown", (feet == Material.WATER || feet == Material.LAVA) && deltaY < 0);
        mark("bubbleColumn", feet == Material.BUBBLE_COLUMN);
        mark("water", feet == Material.WATER);
        mark("climb", feet == Material.LADDER || feet == Material.VINE);
        // Marked when the block two above the feet is anything but air.
        mark("aboveAir", block(0, 2, 0) != Material.AIR);
        mark("fall", deltaY < 0 && !onGround);
        mark("bedEnter", player.isSleeping());
        mark("fly", player.isFlying());
        mark("vehicle", player.isInsideVehicle());
    }

    private void mark(String state, boolean holds) {
        if (holds) {
            data.mark(state);
        }
    }

    private Material block(double dx, double dy, double dz) {
        // Math.floor keeps negative coordinates right: -0.5 gives block -1, where a plain int cast
        // would give 0.
        return data.getPlayer(new Object[0]).getWorld()
                .getBlockAt((int) Math.floor(x + dx), (int) Math.floor(y + dy), (int) Math.floor(z + dz)).getType();
    }

    // a block whose name matches kind, at the feet or below them, or beside either
    boolean isNearBlock(String kind) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Eighteen blocks in all: the 3x3 square at the feet layer and the one below it;
                // the first match returns early.
                if (block(dx, 0, dz).name().matches(kind) || block(dx, -1, dz).name().matches(kind)) {
                    return true;
                }
            }
        }
        return false;
    }

    // solid blocks at the feet and the head: 0, 1 or 2
    int getStuckBlocks() {
        // Adds 1 if the feet block is solid and 1 if the head block is.
        return (block(0, 0, 0).isSolid() ? 1 : 0) + (block(0, 1, 0).isSolid() ? 1 : 0);
    }

    public double getDeltaXZ(Object[] args) {
        return deltaXZ;
    }

    public double getDeltaY(Object[] args) {
        return deltaY;
    }

    public int getAirTicks(Object[] args) {
        return airTicks;
    }

    public int getSinceFloorTicks(Object[] args) {
        return data.since("floor");
    }

    public int getSinceIceTicks(Object[] args) {
        return data.since("ice");
    }

    public int getSinceSlimeTicks(Object[] args) {
        return data.since("slime");
    }

    public int getSinceHoneyTicks(Object[] args) {
        return data.since("honey");
    }

    public int getSinceLiquidFlowDownTicks(Object[] args) {
        return data.since("liquidFlowDown");
    }

    public int getSinceBubbleColumnTicks(Object[] args) {
        return data.since("bubbleColumn");
    }

    public int getSinceWaterTicks(Object[] args) {
        return data.since("water");
    }

    public int getSinceClimbTicks(Object[] args) {
        return data.since("climb");
    }

    public int getSinceAboveAirTicks(Object[] args) {
        return data.since("aboveAir");
    }

    public int getSinceFallTicks(Object[] args) {
        return data.since("fall");
    }

    public int getSinceBedEnterTicks(Object[] args) {
        return data.since("bedEnter");
    }

    public int getSinceFlyTicks(Object[] args) {
        return data.since("fly");
    }

    public int getSinceVehicleTicks(Object[] args) {
        return data.since("vehicle");
    }
}
