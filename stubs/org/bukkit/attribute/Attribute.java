// Stand-in for Bukkit's attributes: the movement speed.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MOVEMENT_SPEED }
