// Stand-in for the packet library's movement packet wrapper: x, y, z, yaw, pitch, on-ground.
package io.github.repooper.packetevents.packetwrappers;

public class FlyingWrapper extends WrappedPacket {
    public FlyingWrapper(Object rawPacket) {
        super(rawPacket);
    }

    public double getX() {
        return read(Double.class, 0);
    }

    public double getY() {
        return read(Double.class, 1);
    }

    public double getZ() {
        return read(Double.class, 2);
    }

    public float getPitch() {
        return read(Float.class, 1);
    }

    public boolean isOnGround() {
        return read(Boolean.class, 0);
    }
}
