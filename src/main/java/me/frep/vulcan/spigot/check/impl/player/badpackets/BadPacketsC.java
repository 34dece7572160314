/*
 * Flags a player whose rotation packet carries a pitch outside -90 to 90 degrees. handle takes the
 * packet and a long from its data array and derives a fail key from that long. Only for rotation
 * packets does it read the current pitch from the player's rotation processor. The failure
 * description is the decoded message constant followed by the pitch.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'C', description = "Impossible pitch.", complexType = "Pitch")
public class BadPacketsC extends AbstractCheck {

    public BadPacketsC(PlayerData playerData) {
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
                    mask = 88;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 27;
                    break;
            }
            // Each char is XORed with 102 ^ mask, where mask repeats every seven positions, so
            // running the same step again restores the input.
            chars[index] = (char) (chars[index] ^ (102 ^ mask));
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(Object[] data) {
        Packet packet = (Packet) data[0];
        long now = (long) data[1];

        long failKey = now ^ 0x2e6e8ed788a2L;

        if (packet.isRotation(new Object[]{now ^ 0x4ff36746234dL})) {
            float pitch = playerData.getRotationProcessor(new Object[0]).getPitch(new Object[0]);

            // The test is strict, so a pitch of exactly 90 or -90 passes while 90.5 fails; a
            // negative data[1] never fails.
            if (now >= 0L && Math.abs(pitch) > 90) {
                fail(new Object[]{message + pitch, failKey});
            }
        }
    }
}
