package me.frep.vulcan.spigot.check.impl.movement.speed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MovementUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Speed", type = 'C', complexType = "Air", description = "Moving too quickly in the air.")
public class SpeedC extends AbstractCheck {

    private static final String[] strings;

    public SpeedC(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(Object[] data) {
        Packet moveData = (Packet) data[0];
        long now = (Long) data[1];
        long exemptKey = now ^ 0x1e71ba88795dL;
        long bufferKey = now ^ 0x6e991749cea7L;
        long failKey = now ^ 0x2e6e8ed788a2L;
        long packetKey = now ^ 0x7c1366e522c1L;
        long speedKey = now ^ 0x2f4df6a65616L;

        if (!moveData.isPosition(new Object[]{packetKey})) {
            return;
        }
        if (shouldSkip(new Object[0])) {
            return;
        }

        double deltaXZ = playerData.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        double deltaY = playerData.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        int airTicks = playerData.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);

        boolean liquidFlowDown = playerData.getPositionProcessor(new Object[0])
                .getSinceLiquidFlowDownTicks(new Object[0]) < 40;
        boolean floorCount = playerData.getPositionProcessor(new Object[0]).getSinceFloorTicks(new Object[0]) < 30;
        boolean onIceCount = playerData.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 30;
        boolean onSlimeCount = playerData.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 30;

        double speedLimit = MovementUtil.getBaseSpeed(new Object[]{playerData, speedKey});

        Set<String> info = new HashSet<>();

        if (floorCount) {
            speedLimit += 0.1;
            info.add(strings[12]);
        }

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.CANCELLED_PLACE}})) {
            speedLimit += 0.1;
            info.add(strings[13]);
        }

        if (playerData.getPositionProcessor(new Object[0]).getSinceBedEnterTicks(new Object[0]) < 15) {
            speedLimit += 0.6;
            info.add(strings[15]);
        }

        // Second air tick after leaving the ground with plain gravity applied
        if (airTicks == 2
                && playerData.getPositionProcessor(new Object[0]).getSinceFloorTicks(new Object[0]) < 50
                && deltaY == -0.07840000152587834) {
            speedLimit += 0.165;
            info.add(strings[1]);
        }

        if (liquidFlowDown) {
            speedLimit += 0.25;
            info.add(strings[17]);
        }

        if (floorCount && liquidFlowDown) {
            speedLimit += 0.3;
            info.add(strings[27]);
        }

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.STAIRS}})) {
            speedLimit += 0.05;
            info.add(strings[4]);
        }

        if (onIceCount) {
            speedLimit += 0.1;
            info.add(strings[5]);
        }

        if (ServerUtil.hasSlimeAllowance(new Object[0]) && onSlimeCount) {
            speedLimit += 0.3;
            info.add(strings[21]);
        }

        int velocityTicks = playerData.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]);
        double velocityXZ = playerData.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]);

        // The velocity allowance shrinks the longer ago the velocity was taken
        if (velocityTicks >= 0 && velocityTicks <= 40) {
            if (velocityTicks <= 7) {
                speedLimit += velocityXZ + 0.05;
                info.add(strings[0] + velocityTicks);
            } else if (velocityTicks <= 15) {
                speedLimit += velocityXZ * 0.75;
                info.add(strings[18] + velocityTicks);
            } else if (velocityTicks <= 20) {
                speedLimit += velocityXZ * 0.6;
                info.add(strings[18] + velocityTicks);
            } else if (velocityTicks <= 25) {
                speedLimit += velocityXZ * 0.5;
                info.add(strings[18] + velocityTicks);
            } else if (velocityTicks <= 30) {
                speedLimit += velocityXZ * 0.35;
                info.add(strings[18] + velocityTicks);
            } else if (velocityTicks <= 35) {
                speedLimit += velocityXZ * 0.25;
                info.add(strings[18] + velocityTicks);
            } else {
                speedLimit += velocityXZ * 0.1;
                info.add(strings[18] + velocityTicks);
            }
        }

        if (ServerUtil.hasBubbleColumns(new Object[0])
                && playerData.getPositionProcessor(new Object[0]).getSinceBubbleColumnTicks(new Object[0]) < 20) {
            speedLimit += 0.125;
            info.add(strings[25]);
        }

        if (getTicks(new Object[0]) - playerData.getActionProcessor(new Object[0]).getLastDamageTick(new Object[0]) < 40) {
            speedLimit += 0.2;
            info.add(strings[10]);
        }

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.FARMLAND}})) {
            speedLimit += 0.025;
            info.add(strings[8]);
        }

        if (playerData.getActionProcessor(new Object[0]).hasSpeed(new Object[0])) {
            info.add(strings[19] + playerData.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]));
        }

        if (ServerUtil.hasHoneyBlocks(new Object[0]) && Config.speedCHoneyAllowance
                && playerData.getPositionProcessor(new Object[0]).getSinceHoneyTicks(new Object[0]) < 20) {
            info.add(strings[16]);
            speedLimit += 0.1;
        }

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.PISTON}})) {
            info.add(strings[6]);
            speedLimit += 0.325;
        }

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.BUKKIT_VELOCITY}})) {
            speedLimit += velocityXZ * 2.0;
            info.add(strings[3]);
        }

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SPEED_RAN_OUT}})) {
            info.add(strings[20]);
            speedLimit += 1.0;
        }

        if (isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SNOW}})) {
            speedLimit += 0.05;
            info.add(strings[7]);
        }

        if (playerData.getActionProcessor(new Object[0]).getSinceFireworkTicks(new Object[0]) < 30) {
            speedLimit += 0.75;
            info.add(strings[2]);
        }

        if (playerData.getActionProcessor(new Object[0]).getSinceExplosionTicks(new Object[0]) < 30) {
            speedLimit += 2.0;
            info.add(strings[22]);
        }

        boolean exempt = isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.JOINED, ExemptType.ILLEGAL_BLOCK,
                ExemptType.RIPTIDE, ExemptType.SHULKER, ExemptType.CHORUS_FRUIT, ExemptType.GLIDING,
                ExemptType.FLIGHT, ExemptType.CREATIVE, ExemptType.RIPTIDE, ExemptType.VEHICLE,
                ExemptType.SHULKER_BOX, ExemptType.FISHING_ROD, ExemptType.DOLPHINS_GRACE,
                ExemptType.ENDER_PEARL, ExemptType.TELEPORT, ExemptType.WORLD_CHANGE, ExemptType.ELYTRA,
                ExemptType.FROZEN, ExemptType.DEATH, ExemptType.SLEEPING, ExemptType.BOAT,
                ExemptType.SPECTATOR, ExemptType.ATTRIBUTE_MODIFIER, ExemptType.ANVIL,
                ExemptType.FULLY_STUCK, ExemptType.PARTIALLY_STUCK, ExemptType.CANCELLED_MOVE}});

        double difference = deltaXZ - speedLimit;

        boolean vl = airTicks > 1 && difference > Config.speedCThreshold;

        if (vl && !exempt) {
            if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer
                    || difference > 0.5 && difference < 100.0
                    && !isExempt(new Object[]{exemptKey, new ExemptType[]{ExemptType.SERVER_POSITION_FAST}})) {
                fail(new Object[]{strings[11] + deltaXZ + strings[23] + speedLimit + strings[9] + difference
                        + strings[14] + airTicks + strings[24] + deltaY + strings[26] + info, failKey});
            }
            return;
        }

        decreaseBuffer(new Object[0]);
    }

    // Decodes the check's string table
    static {
        String[] decoded = new String[28];
        Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = '\t';
        int position = -1;
        int key = 6;
        boolean lastPart = false;

        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();

            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0006';
            position = -1;
            key = 66;
            lastPart = true;
        }
        strings = decoded;
    }
}
