// Stand-in for Bukkit's PlayerFishEvent: the entity a rod caught.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class PlayerFishEvent extends Event {
    private final Entity caught;

    public PlayerFishEvent(Entity caught) {
        this.caught = caught;
    }

    public Entity getCaught() {
        return caught;
    }
}
