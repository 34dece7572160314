/*
 * Flags a player who sends a respawn client command while their health is still above 4, counting
 * cases in a buffer before failing. handle derives several keys from data[1] by XOR and then
 * branches on BadPacketsZ.getChecks(). Client command packets are inspected only when that returns
 * null; otherwise decay keeps the client-command result. When checks is null and the packet is not
 * a client command, decay becomes whether it is a flying packet, so flying packets drain the
 * buffer.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.ClientCommand;
import io.github.repooper.packetevents.packetwrappers.ClientCommandWrapper;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.GameRule;

@CheckInfo(name = "Bad Packets", type = 'D', description = "Spoofed Respawn packet.", complexType = "Respawn")
public class BadPacketsD extends AbstractCheck {

    public BadPacketsD(PlayerData playerData) {
        super(playerData);
    }

    private static final String message = decode("");

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 62;
                    break;
            }
            // Each char is XORed with 28 ^ mask, where mask repeats every seven positions.
            chars[index] = (char) (chars[index] ^ (28 ^ mask));
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(Object[] data) {
        Packet packet = (Packet) data[0];
        long now = (long) data[1];

        long exemptKey = now ^ 0x1e71ba88795dL;
        long bufferKey = now ^ 0x6e991749cea7L;
        long clientCommandKey = now ^ 0x4970e3aff4aeL;
        long failKey = now ^ 0x2e6e8ed788a2L;
        long flyingKey = now ^ 0x349e207d5493L;
        long wrapperKey = now ^ 0x3915a2dc1062L;

        // key parts passed on to the packet wrapper
        int keyHigh = (int) (wrapperKey >>> 48);
        // wrapperKey is split into its top 16 bits, the next 16 bits and the low 32 bits; for
        // example 0x0001000200000003 gives 1, 2 and 3, and the middle part is later passed as a
        // sign-extended short.
        int keyMiddle = (int) (wrapperKey << 16 >>> 48);
        int keyLow = (int) (wrapperKey << 32 >>> 32);

        AbstractCheck[] checks = BadPacketsZ.getChecks();

        boolean decay = packet.isClientCommand(new Object[]{clientCommandKey});

        if (checks == null) {
            if (decay) {
                ClientCommandWrapper clientCommand = new ClientCommandWrapper(packet.getRawPacket(new Object[0]));
                // If isExempt reports the player exempt for death, world change, teleport or join,
                // the command is ignored.
                ExemptType[] canceledMovements = new ExemptType[]{ExemptType.DEATH, ExemptType.WORLD_CHANGE, ExemptType.TELEPORT, ExemptType.JOINED};
                boolean teleported = isExempt(new Object[]{exemptKey, canceledMovements});

                // Only a PERFORM_RESPAWN command goes on; any other client command returns here.
                if (now < 0L
                        || clientCommand.getClientCommand(new Object[]{keyHigh, (int) (short) keyMiddle, keyLow}) != ClientCommand.PERFORM_RESPAWN
                        || teleported) {
                    return;
                }

                double health = playerData.getPlayer(new Object[0]).getHealth();
                // A respawn sent at health 20 counts as suspicious, while one sent at 3.5 does
                // not.
                boolean suspicious = health > 4.0;

                // From 1.15 on, the doImmediateRespawn game rule is read; when it is on and
                // data[1] is positive, the command is ignored entirely.
                if (ServerUtil.isAtLeast1_15(new Object[0])) {
                    boolean immediateRespawn = playerData.getPlayer(new Object[0]).getWorld().getGameRuleValue(GameRule.DO_IMMEDIATE_RESPAWN);

                    // Here the game rule value replaces the health test as the suspicion result.
                    if (now <= 0L) {
                        suspicious = immediateRespawn;
                    } else if (immediateRespawn) {
                        return;
                    }
                }

                // Respawns that are not suspicious drain the buffer; suspicious ones fail only
                // once increaseBuffer returns more than maxBuffer.
                if (!suspicious) {
                    decreaseBuffer(new Object[0]);
                } else if (now <= 0L) {
                    // zero key: no failure details are passed
                    fail(null);
                } else if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    String description = message + health;

                    fail(new Object[]{description, failKey});
                }
                // Returning keeps a handled client command from reaching the flying-packet decay
                // below.
                return;
            }
            decay = packet.isFlying(new Object[]{flyingKey});
        }

        if (decay) {
            decreaseBuffer(new Object[0]);
        }
    }
}
