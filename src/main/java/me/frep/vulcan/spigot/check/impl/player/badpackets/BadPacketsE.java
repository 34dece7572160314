/*
 * Flags a player whose use-entity packet targets their own entity id. For use-entity packets the
 * raw packet is wrapped, and its target id, read with entityIdKey, is compared with the player's
 * own entity id. A match with a non-negative data[1] calls flag with flagKey.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.UseEntityWrapper;

import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'E', description = "Interacted with themselves.", complexType = "Interact")
public class BadPacketsE extends AbstractCheck {

    public BadPacketsE(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] data) {
        Packet packet = (Packet) data[0];
        long now = (long) data[1];

        long entityIdKey = now ^ 0x3bb9e086008L;
        long flagKey = now ^ 0x25f211b5561aL;

        if (packet.isUseEntity(new Object[]{now ^ 0x3ae841e80bb2L})) {

            UseEntityWrapper useEntity = new UseEntityWrapper(packet.getRawPacket(new Object[0]));

            // flag is called rather than fail, so no description is passed.
            if (now >= 0L && useEntity.getEntityId(new Object[]{entityIdKey}) == playerData.getPlayer(new Object[0]).getEntityId()) {
                flag(new Object[]{flagKey});
            }
        }
    }
}
