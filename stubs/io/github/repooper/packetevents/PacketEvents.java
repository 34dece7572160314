// Stand-in for the packet library: takes packet listeners and hands them each packet the host received.
package io.github.repooper.packetevents;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public final class PacketEvents {
    public static final List<PacketListener> listeners = new ArrayList<>();

    public static void registerListener(PacketListener listener) {
        listeners.add(listener);
    }

    public static void receive(Player player, PacketType type, Object rawPacket) {
        for (PacketListener listener : listeners) {
            listener.onPacketReceive(player, type, rawPacket);
        }
    }
}
