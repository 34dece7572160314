// Stand-in for the packet library's client packet types.
package io.github.repooper.packetevents;

public enum PacketType { FLYING, POSITION, LOOK, POSITION_LOOK, CLIENT_COMMAND, USE_ENTITY, STEER_VEHICLE }
