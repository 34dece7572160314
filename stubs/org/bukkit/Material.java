// Stand-in for Bukkit's materials: those the plug-in and the sessions name. From STONE on they are solid.
package org.bukkit;

public enum Material {
    AIR, WATER, LAVA, BUBBLE_COLUMN, LADDER, VINE, SNOW, COBWEB, SCAFFOLDING, POWDER_SNOW, ENDER_PEARL, FIREWORK_ROCKET,
    STONE, ICE, PACKED_ICE, BLUE_ICE, SLIME_BLOCK, HONEY_BLOCK, OAK_STAIRS, FARMLAND, PISTON, ANVIL, SHULKER_BOX;

    public boolean isSolid() {
        return compareTo(STONE) >= 0;
    }
}
