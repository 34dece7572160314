// Stand-in for the packet library's client command wrapper: its action.
package io.github.repooper.packetevents.packetwrappers;

public class Vulcan_k2 extends WrappedPacket {
    public Vulcan_k2(Object rawPacket) {
        super(rawPacket);
    }

    public Vulcan_wS Vulcan_X(Object[] keys) {
        return read(Vulcan_wS.class, 0);
    }
}
