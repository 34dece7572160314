package me.frep.vulcan.spigot.check.impl.player.badpackets;

import me.frep.vulcan.spigot.check.AbstractCheck;

public class BadPacketsZ {
    // nothing assigns it: Bad Packets D and F take their checks == null path
    private static AbstractCheck[] checks;

    public static AbstractCheck[] getChecks() {
        return checks;
    }
}
