// Stand-in for the packet library's steer-vehicle wrapper: sideways and forward input.
package io.github.repooper.packetevents.packetwrappers;

public class SteerVehicleWrapper extends WrappedPacket {
    public SteerVehicleWrapper(Object rawPacket) {
        super(rawPacket);
    }

    public float getSideways(Object[] keys) {
        return read(Float.class, 0);
    }

    public float getForward(Object[] keys) {
        return read(Float.class, 1);
    }
}
