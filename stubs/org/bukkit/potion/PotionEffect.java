// Stand-in for a Bukkit potion effect: its amplifier.
package org.bukkit.potion;

public class PotionEffect {
    private final int amplifier;

    public PotionEffect(int amplifier) {
        this.amplifier = amplifier;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
