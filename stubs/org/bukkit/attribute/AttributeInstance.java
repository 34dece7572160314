// Stand-in for a Bukkit attribute instance: its base and its value, which the example sets.
package org.bukkit.attribute;

public class AttributeInstance {
    private final double baseValue;
    public double value;

    public AttributeInstance(double baseValue) {
        this.baseValue = value = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public double getValue() {
        return value;
    }
}
