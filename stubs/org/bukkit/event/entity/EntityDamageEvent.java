// Stand-in for Bukkit's EntityDamageEvent and its causes.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Has no damage amount, unlike Bukkit's, which gives getDamage.
 */
public class EntityDamageEvent extends Event {
    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public enum DamageCause { ENTITY_ATTACK, FALL, FIRE, BLOCK_EXPLOSION, ENTITY_EXPLOSION }
}
