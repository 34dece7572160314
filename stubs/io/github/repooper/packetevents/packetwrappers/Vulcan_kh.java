// Stand-in for the packet library's steer-vehicle wrapper: sideways and forward input.
package io.github.repooper.packetevents.packetwrappers;

public class Vulcan_kh extends WrappedPacket {
    public Vulcan_kh(Object rawPacket) {
        super(rawPacket);
    }

    public float Vulcan_t(Object[] keys) {
        return read(Float.class, 0);
    }

    public float Vulcan_G(Object[] keys) {
        return read(Float.class, 1);
    }
}
