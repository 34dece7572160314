// Stand-in for the packet library's use-entity wrapper: the target entity id.
package io.github.repooper.packetevents.packetwrappers;

public class UseEntityWrapper extends WrappedPacket {
    public UseEntityWrapper(Object rawPacket) {
        super(rawPacket);
    }

    public int getEntityId(Object[] keys) {
        return read(Integer.class, 0);
    }
}
