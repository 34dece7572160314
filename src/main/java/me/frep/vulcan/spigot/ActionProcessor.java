/*
 * Tracks short-lived player states for the checks: once per movement packet it notes when a speed
 * effect ends and when the player glides, and on damage it records the tick and any explosion.
 * Both kinds of notes go into the shared PlayerData tick marks, and the getters read them back.
 */
package me.frep.vulcan.spigot;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ActionProcessor {
    private final PlayerData data;
    /**
     * Starts far in the past, so the time since the last damage is huge until the player is first
     * hurt.
     */
    private int lastDamageTick = -1_000_000;
    private PotionEffect speed;

    ActionProcessor(PlayerData data) {
        this.data = data;
    }

    void handle() {
        Player player = data.getPlayer(new Object[0]);
        PotionEffect effect = player.getPotionEffect(PotionEffectType.SPEED);
        // The effect was present on the previous movement packet and is gone now, so it expired in
        // between.
        if (speed != null && effect == null) {
            data.mark(ExemptType.SPEED_RAN_OUT);
        }
        speed = effect;
        if (player.isGliding()) {
            data.mark(ExemptType.ELYTRA);
        }
    }

    void handleDamage(EntityDamageEvent event) {
        lastDamageTick = data.getTicks();
        // Matches both BLOCK_EXPLOSION and ENTITY_EXPLOSION.
        if (event.getCause().name().endsWith("_EXPLOSION")) {
            data.mark("explosion");
        }
    }

    public int getLastDamageTick(Object[] args) {
        return lastDamageTick;
    }

    public int getSinceExplosionTicks(Object[] args) {
        return data.since("explosion");
    }

    public int getSinceFireworkTicks(Object[] args) {
        // The firework is marked by AntiCheat.onInteract, which records every used material under
        // its own key.
        return data.since(Material.FIREWORK_ROCKET);
    }

    public boolean hasSpeed(Object[] args) {
        return speed != null;
    }

    public int getSpeedAmplifier(Object[] args) {
        return speed == null ? 0 : speed.getAmplifier();
    }
}
