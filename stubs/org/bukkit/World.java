// Stand-in for a Bukkit world: blocks, entities and game rules kept in memory; an unset block is AIR.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    public final Map<String, Material> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final Map<String, Object> rules = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(blocks.getOrDefault(x + " " + y + " " + z, Material.AIR));
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) rules.getOrDefault(rule.name, rule.defaultValue);
    }
}
