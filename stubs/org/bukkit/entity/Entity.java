// Stand-in for a Bukkit entity: id, type, world and position, which the example sets.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.World;

public class Entity {
    private final int id;
    private final EntityType type;
    public World world;
    public double x, y, z;

    public Entity(int id, EntityType type, World world, double x, double y, double z) {
        this.id = id;
        this.type = type;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Compares positions only; Bukkit instead tests entity boxes against this entity's box grown
     * by these.
     */
    public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
        return world.entities.stream().filter(e -> e != this && Math.abs(e.x - x) <= dx
                && Math.abs(e.y - y) <= dy && Math.abs(e.z - z) <= dz).toList();
    }
}
