// Stand-in for the packet library's listener: told of each packet a player sent.
package io.github.repooper.packetevents;

import org.bukkit.entity.Player;

public interface PacketListener {
    void onPacketReceive(Player player, PacketType type, Object rawPacket);
}
