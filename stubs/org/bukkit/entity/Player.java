// Stand-in for a Bukkit player: the state the example sets, read through Bukkit's getters.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity {
    private final String name;
    public double health = 20;
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean flying, gliding, sleeping, riptiding, vehicle;
    public final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    public final AttributeInstance movementSpeed = new AttributeInstance(0.1);

    public Player(int id, String name, World world) {
        super(id, EntityType.PLAYER, world, 0, 0, 0);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public double getHealth() {
        return health;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean isFlying() {
        return flying;
    }

    public boolean isGliding() {
        return gliding;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public boolean isRiptiding() {
        return riptiding;
    }

    public boolean isInsideVehicle() {
        return vehicle;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /**
     * Ignores its argument and always returns the movement speed instance; Bukkit returns the
     * named attribute's instance, or null if the entity lacks it.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return movementSpeed;
    }
}
