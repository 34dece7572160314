// Stand-in for the packet library's wrappers: the raw packet holds the game packet's fields in their order,
// and a wrapper reads the field of a type by its index among the fields of that type.
package io.github.repooper.packetevents.packetwrappers;

public abstract class WrappedPacket {
    private final Object[] fields;

    protected WrappedPacket(Object rawPacket) {
        fields = (Object[]) rawPacket;
    }

    protected <T> T read(Class<T> type, int index) {
        for (Object field : fields) {
            if (type.isInstance(field) && index-- == 0) {
                return type.cast(field);
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " field " + index);
    }
}
