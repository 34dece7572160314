// Stand-in for the packet library's client command actions.
package io.github.repooper.packetevents.packetwrappers;

public enum ClientCommand { PERFORM_RESPAWN, REQUEST_STATS }
