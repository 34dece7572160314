package me.frep.vulcan.spigot;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

/**
 * Lists the reasons a check can skip a player, and tests whether each one holds right now. Some
 * reasons read live player state, some look at blocks or entities near the player, and some are
 * recent events timed through PlayerData.since against the RECENT window. AbstractCheck.isExempt
 * asks each listed type in turn.
 */
public enum ExemptType {
    JOINED, TELEPORT, SERVER_POSITION_FAST, WORLD_CHANGE, DEATH, CREATIVE, SPECTATOR, FLIGHT, GLIDING, ELYTRA, RIPTIDE,
    VEHICLE, SLEEPING, DOLPHINS_GRACE, SPEED_RAN_OUT, ATTRIBUTE_MODIFIER, FISHING_ROD, ENDER_PEARL, CHORUS_FRUIT,
    BUKKIT_VELOCITY, CANCELLED_PLACE, CANCELLED_MOVE, STAIRS, FARMLAND, SNOW, PISTON, ANVIL, SHULKER_BOX, ILLEGAL_BLOCK,
    FROZEN, FULLY_STUCK, PARTIALLY_STUCK, SHULKER, BOAT;

    // events and states that held within this many movement packets count as recent
    private static final int RECENT = 20;

    public boolean holds(PlayerData data) {
        Player player = data.getPlayer(new Object[0]);
        PositionProcessor position = data.getPositionProcessor(new Object[0]);
        return switch (this) {
            // Ticks count movement packets, so a player stays exempt for the first 20 of them
            // after joining.
            case JOINED -> data.getTicks() < RECENT;
            // Events marked elsewhere under this constant itself, and still within 20 movement
            // packets.
            case TELEPORT, SERVER_POSITION_FAST, WORLD_CHANGE, ELYTRA, SPEED_RAN_OUT, FISHING_ROD, CHORUS_FRUIT,
                    BUKKIT_VELOCITY, CANCELLED_PLACE, CANCELLED_MOVE -> data.since(this) < RECENT;
            // True while health is at or below zero, and for 20 movement packets after PlayerData
            // last marked a death.
            case DEATH -> player.getHealth() <= 0 || data.since(this) < RECENT;
            // Timed from the ENDER_PEARL material that AntiCheat.onInteract marks, not from this
            // constant.
            case ENDER_PEARL -> data.since(Material.ENDER_PEARL) < RECENT;
            case CREATIVE -> player.getGameMode() == GameMode.CREATIVE;
            case SPECTATOR -> player.getGameMode() == GameMode.SPECTATOR;
            case FLIGHT -> player.isFlying();
            case GLIDING -> player.isGliding();
            case RIPTIDE -> player.isRiptiding();
            case VEHICLE -> player.isInsideVehicle();
            case SLEEPING -> player.isSleeping();
            case DOLPHINS_GRACE -> player.getPotionEffect(PotionEffectType.DOLPHINS_GRACE) != null;
            case ATTRIBUTE_MODIFIER -> {
                AttributeInstance movementSpeed = player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
                // The value differs from the base only while some modifier changes the movement
                // speed.
                yield movementSpeed.getValue() != movementSpeed.getBaseValue();
            }
            // Each pattern must match the whole material name, so ".*_STAIRS" matches OAK_STAIRS
            // and SNOW matches only SNOW itself.
            case STAIRS -> position.isNearBlock(".*_STAIRS");
            case FARMLAND -> position.isNearBlock("FARMLAND");
            case SNOW -> position.isNearBlock("SNOW");
            case PISTON -> position.isNearBlock(".*PISTON.*");
            case ANVIL -> position.isNearBlock(".*ANVIL");
            case SHULKER_BOX -> position.isNearBlock(".*SHULKER_BOX");
            case ILLEGAL_BLOCK -> position.isNearBlock("COBWEB|SCAFFOLDING");
            case FROZEN -> position.isNearBlock("POWDER_SNOW");
            // Both the feet block and the head block are solid.
            case FULLY_STUCK -> position.getStuckBlocks() == 2;
            case PARTIALLY_STUCK -> position.getStuckBlocks() == 1;
            // Compares nearby entity type names with the constant's name, SHULKER or BOAT, within
            // 2 blocks on each axis.
            case SHULKER, BOAT -> player.getNearbyEntities(2, 2, 2).stream().anyMatch(e -> e.getType().name().equals(name()));
        };
    }
}
