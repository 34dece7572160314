/*
 * Wraps one incoming packet's type and raw contents, and answers the type questions that
 * PlayerData and the checks ask. The Object array arguments are not read.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.PacketType;

public class Packet {
    private final PacketType type;
    private final Object rawPacket;

    public Packet(PacketType type, Object rawPacket) {
        this.type = type;
        this.rawPacket = rawPacket;
    }

    public boolean isFlying(Object[] data) {
        // Covers all four movement packet kinds: a bare flying packet, position, look and
        // position-look.
        return type == PacketType.FLYING || isPosition(data) || isRotation(data);
    }

    public boolean isPosition(Object[] data) {
        // POSITION_LOOK counts as both a position and a rotation.
        return type == PacketType.POSITION || type == PacketType.POSITION_LOOK;
    }

    public boolean isRotation(Object[] data) {
        return type == PacketType.LOOK || type == PacketType.POSITION_LOOK;
    }

    public boolean isClientCommand(Object[] data) {
        return type == PacketType.CLIENT_COMMAND;
    }

    public boolean isUseEntity(Object[] data) {
        return type == PacketType.USE_ENTITY;
    }

    public boolean isSteerVehicle(Object[] data) {
        return type == PacketType.STEER_VEHICLE;
    }

    public Object getRawPacket(Object[] data) {
        return rawPacket;
    }
}
