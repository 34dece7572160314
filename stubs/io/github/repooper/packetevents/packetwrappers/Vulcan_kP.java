// Stand-in for the packet library's use-entity wrapper: the target entity id.
package io.github.repooper.packetevents.packetwrappers;

public class Vulcan_kP extends WrappedPacket {
    public Vulcan_kP(Object rawPacket) {
        super(rawPacket);
    }

    public int Vulcan_R(Object[] keys) {
        return read(Integer.class, 0);
    }
}
