/*
 * Holds all per-player state. For each incoming packet, movement packets first advance the tick
 * counter and run the position, rotation and action processors, then every check sees the packet.
 * Events and states are stored as the tick at which they last held, under any object key, and
 * since turns that into an age. Processors, exemptions and checks share this one instance.
 */
package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.github.repooper.packetevents.packetwrappers.FlyingWrapper;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.movement.speed.SpeedC;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsC;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsD;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsE;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPacketsF;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidJ;
import org.bukkit.entity.Player;

public class PlayerData {
    private final Player player;
    private final PositionProcessor positionProcessor = new PositionProcessor(this);
    private final VelocityProcessor velocityProcessor = new VelocityProcessor(this);
    private final ActionProcessor actionProcessor = new ActionProcessor(this);
    private final RotationProcessor rotationProcessor = new RotationProcessor();
    /**
     * Each check's constructor reads Config, so Config.load must run before any PlayerData is
     * built.
     */
    private final List<AbstractCheck> checks = List.of(new SpeedC(this), new BadPacketsC(this), new BadPacketsD(this),
            new BadPacketsE(this), new BadPacketsF(this), new InvalidJ(this));
    // movement-packet count at which each event or state last held
    private final Map<Object, Integer> lastTicks = new HashMap<>();
    /**
     * Counts movement packets, not server ticks.
     */
    private int ticks;

    public PlayerData(Player player) {
        this.player = player;
    }

    public void handle(Packet packet) {
        // Marked on every packet while dead, so DEATH holds for 20 movement packets after the last
        // dead packet.
        if (player.getHealth() <= 0) {
            mark(ExemptType.DEATH);
        }
        if (packet.isFlying(new Object[0])) {
            // Incremented before the processors run, so marks they make on this packet carry the
            // new count and since returns 0 for them.
            ticks++;
            FlyingWrapper flying = new FlyingWrapper(packet.getRawPacket(new Object[0]));
            positionProcessor.handle(packet, flying);
            if (packet.isRotation(new Object[0])) {
                // Pitch is updated only on packets that carry a rotation; position-only packets
                // keep the last value.
                rotationProcessor.handle(flying);
            }
            // Runs after the position processor, so its marks share this packet's tick.
            actionProcessor.handle();
        }
        // Checks see every packet, including non-movement ones, after the processors have updated
        // state.
        for (AbstractCheck check : checks) {
            check.handle(new Object[]{packet, System.currentTimeMillis()});
        }
    }

    public void mark(Object event) {
        // Only the latest occurrence is kept; marking twice overwrites the earlier tick.
        lastTicks.put(event, ticks);
    }

    // movement packets since the event last held; large when it never did
    public int since(Object event) {
        // For example, with ticks at 30 and a mark at 25 the result is 5; a key never marked gives
        // 1_000_030.
        return ticks - lastTicks.getOrDefault(event, -1_000_000);
    }

    public int getTicks() {
        return ticks;
    }

    public Player getPlayer(Object[] data) {
        return player;
    }

    public PositionProcessor getPositionProcessor(Object[] data) {
        return positionProcessor;
    }

    public VelocityProcessor getVelocityProcessor(Object[] data) {
        return velocityProcessor;
    }

    public ActionProcessor getActionProcessor(Object[] data) {
        return actionProcessor;
    }

    public RotationProcessor getRotationProcessor(Object[] data) {
        return rotationProcessor;
    }
}
