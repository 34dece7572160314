// Stand-in for the packet library's client command wrapper: its action.
package io.github.repooper.packetevents.packetwrappers;

public class ClientCommandWrapper extends WrappedPacket {
    public ClientCommandWrapper(Object rawPacket) {
        super(rawPacket);
    }

    public ClientCommand getClientCommand(Object[] keys) {
        return read(ClientCommand.class, 0);
    }
}
