/*
 * Flags steer vehicle packets whose sideways or forward input is out of range. handle wraps the
 * raw packet, reads both inputs and takes its rule from BadPacketsZ.getChecks(). When that is
 * non-null, any sideways magnitude other than exactly 0.98 is invalid; when it is null, either
 * magnitude above 0.98 is. The failure description joins the two decoded message parts with both
 * values.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.SteerVehicleWrapper;

import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = 'F', description = "Invalid Steer Vehicle packet.", complexType = "Steer Vehicle")
public class BadPacketsF extends AbstractCheck {

    public BadPacketsF(PlayerData playerData) {
        super(playerData);
    }


    private static final String[] messageParts = decodeAll("");

    // Splits the packed text into chunks (the first 8 chars long, each further one prefixed by its length) and decodes each
    private static String[] decodeAll(String packed) {
        String[] parts = {"", ""};
        int count = 0;
        int length = packed.length();
        int chunkLength = 8;
        // position starts at -1 because each pass increments it before slicing: the first chunk is
        // chars 0 to 7, then the char at 8 gives the next length n, and that chunk is chars 9 to
        // 8+n.
        int position = -1;
        while (length > 0) {
            position++;
            parts[count++] = decode(packed.substring(position, position + chunkLength));
            position += chunkLength;
            if (position >= length) {
                return parts;
            }
            // The numeric value of the char at position becomes the next chunk length.
            chunkLength = packed.charAt(position);
        }
        return parts;
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 112;
                    break;
            }
            // Each char is XORed with 19 ^ mask, where mask repeats every seven positions.
            chars[index] = (char) (chars[index] ^ (19 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void handle(Object[] data) {

        Packet packet = (Packet) data[0];
        long now = (long) data[1];

        long packetKey = now ^ 0x57d966a99525L;
        long failKey = now ^ 0x2e6e8ed788a2L;

        AbstractCheck[] checks = BadPacketsZ.getChecks();

        if (packet.isSteerVehicle(new Object[]{packetKey})) {

            SteerVehicleWrapper steerVehicle = new SteerVehicleWrapper(packet.getRawPacket(new Object[0]));

            float sideways = steerVehicle.getSideways(new Object[0]);
            float forwards = steerVehicle.getForward(new Object[0]);

            boolean invalid;
            if (checks != null) {
                // With checks non-null, a sideways value of 0.98 or -0.98 passes and 0 fails;
                // forwards is not tested.
                invalid = Math.abs(sideways) != 0.98f;
            } else {
                // With checks null, sideways 0.5 with forwards -0.98 passes, while forwards 1.0
                // fails.
                invalid = Math.abs(sideways) > 0.98f || Math.abs(forwards) > 0.98f;
            }

            // data[1] must be strictly positive, so a value of zero never fails here.
            if (now > 0L && invalid) {
                String description = messageParts[0] + sideways + messageParts[1] + forwards;

                fail(new Object[]{description, failKey});
            }
        }
    }
}
