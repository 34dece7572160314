/*
 * Keeps the pitch from the latest packet that carried a rotation, for the checks to read.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packetwrappers.FlyingWrapper;

public class RotationProcessor {
    private float pitch;

    void handle(FlyingWrapper flying) {
        pitch = flying.getPitch();
    }

    public float getPitch(Object[] data) {
        return pitch;
    }
}
