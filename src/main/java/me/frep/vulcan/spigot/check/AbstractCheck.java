/*
 * Provides the base for every check: the owning PlayerData, a buffer counter and maximum, a
 * violation count, and the exemption test. Subclasses handle each packet, grow or shrink the
 * buffer, and call fail or flag, which logs an alert through the plug-in logger using the class's
 * CheckInfo annotation.
 */
package me.frep.vulcan.spigot.check;

import me.frep.vulcan.spigot.AntiCheat;
import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.api.CheckInfo;

public abstract class AbstractCheck {
    protected final PlayerData playerData;
    protected final int maxBuffer;
    /**
     * The simple class name in lower case, for example SpeedC becomes speedc, which is the key
     * under checks in the configuration.
     */
    private final String configName = getClass().getSimpleName().toLowerCase();
    private int buffer;
    private int violations;

    public AbstractCheck(PlayerData playerData) {
        this.playerData = playerData;
        // Read once when the check is built; later config changes do not reach this value.
        maxBuffer = Config.getMaxBuffer(configName);
    }

    public abstract void handle(Object[] data);

    protected boolean shouldSkip(Object[] data) {
        return !Config.isEnabled(configName);
    }

    // data: {key, ExemptType[]}
    protected boolean isExempt(Object[] data) {
        // Returns on the first type that holds, so list order only affects which types get
        // evaluated.
        for (ExemptType type : (ExemptType[]) data[1]) {
            if (type.holds(playerData)) {
                return true;
            }
        }
        return false;
    }

    protected int increaseBuffer(Object[] data) {
        return ++buffer;
    }

    protected void decreaseBuffer(Object[] data) {
        // Never drops below 0.
        buffer = Math.max(0, buffer - 1);
    }

    // data: {info, key}, or null for a failure without info
    protected void fail(Object[] data) {
        // A disabled check neither logs nor counts a violation.
        if (shouldSkip(data)) {
            return;
        }
        CheckInfo info = getClass().getAnnotation(CheckInfo.class);
        AntiCheat.getInstance().getLogger().info(playerData.getPlayer(new Object[0]).getName() + " failed " + info.name()
                + " (" + info.type() + ") VL " + ++violations + (data == null ? "" : " " + data[0]));
    }

    protected void flag(Object[] data) {
        // Logs the same alert with no detail text.
        fail(null);
    }

    protected int getTicks(Object[] data) {
        return playerData.getTicks();
    }
}
