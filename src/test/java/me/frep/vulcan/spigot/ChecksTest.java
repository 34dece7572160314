/*
 * Runs scripted sessions through ExampleServer and asserts on the alert lines that the plug-in
 * logs. Each play builds a fresh server over the temporary data folder, so a config.yml written
 * there applies to every later session in the same test. Helpers build sessions that get past the
 * join exemption and then jump at a fixed speed.
 */
package me.frep.vulcan.spigot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import example.ExampleServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChecksTest {
    /**
     * Alerts are collected from log records published to the logger with this name.
     */
    private static final Logger LOGGER = Logger.getLogger("AntiCheat");

    @Rule
    public TemporaryFolder dataFolder = new TemporaryFolder();

    // plays the session through the example server, as the README's start does; answers the alerts
    private List<String> play(List<String> lines) throws Exception {
        // Collected in publish order, so the tests can check alert order and VL numbers.
        List<String> alerts = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                alerts.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        LOGGER.addHandler(handler);
        try {
            ExampleServer server = new ExampleServer(dataFolder.getRoot());
            for (String line : lines) {
                // An unreadable line fails the test, with the line itself as the message.
                assertTrue(line, server.play(line));
            }
        } finally {
            // Removed even when a step fails, so later sessions don't add to this list.
            LOGGER.removeHandler(handler);
        }
        return alerts;
    }

    private List<String> play(String... lines) throws Exception {
        return play(List.of(lines));
    }

    // the Speed C alerts alone: Invalid J also flags fast air movement
    private List<String> speedC(List<String> lines) throws Exception {
        List<String> alerts = play(lines);
        alerts.removeIf(alert -> !alert.contains("Speed (C)"));
        return alerts;
    }

    // past the joined exemption
    private static List<String> joined(String... lines) {
        List<String> session = new ArrayList<>(List.of("join Steve"));
        // Twenty ground packets bring the tick count to 20, where JOINED (ticks < 20) stops
        // holding.
        session.addAll(Collections.nCopies(20, "pos 0 64 0 ground"));
        session.addAll(List.of(lines));
        return session;
    }

    // a jump at this X speed a tick, after the given lines
    private static List<String> jump(double speed, int airTicks, String... lines) {
        List<String> session = joined(lines);
        for (int tick = 1; tick <= airTicks; tick++) {
            // For tick t, x is speed * t, so each packet moves speed horizontally; y is 64 + 0.42t
            // - 0.04t², so tick 1 gives 64.38 and tick 2 gives 64.68.
            session.add("pos " + speed * tick + " " + (64 + 0.42 * tick - 0.04 * tick * tick) + " 0 air");
        }
        return session;
    }

    @Test
    public void badPacketsCFlagsPitchBeyond90() throws Exception {
        // Pitches of 90 and -90 pass; only -95 is reported, with the pitch as the detail.
        assertEquals(List.of("Steve failed Bad Packets (C) VL 1 -95.0"),
                play("join Steve", "look 0 90 ground", "look 0 -90 ground", "look 0 -95 ground"));
    }

    @Test
    public void badPacketsEFlagsInteractingWithOwnEntity() throws Exception {
        // The zombie takes entity id 1 and Steve takes 2, so interacting with entity 2 is
        // interacting with himself.
        assertEquals(List.of("Steve failed Bad Packets (E) VL 1"),
                play("entity ZOMBIE 1 64 1", "join Steve", "interact 1", "interact 2"));
    }

    @Test
    public void badPacketsFFlagsSteerBeyond098() throws Exception {
        // Steer values of 0.98 in size pass; each expected detail runs the two values together,
        // 0.0 then 1.5, and -1.0 then 0.0.
        assertEquals(List.of("Steve failed Bad Packets (F) VL 1 0.01.5", "Steve failed Bad Packets (F) VL 2 -1.00.0"),
                play("join Steve", "steer 0.98 -0.98", "steer 0 0", "steer 0 1.5", "steer -1 0"));
    }

    @Test
    public void badPacketsDFlagsRespawnWhileAlive() throws Exception {
        // The stats command is a client command as well, yet only one alert is expected.
        assertEquals(List.of("Steve failed Bad Packets (D) VL 1 20.0"), play(joined("respawn", "respawn", "respawn", "stats")));
    }

    @Test
    public void badPacketsDRules() throws Exception {
        // A movement packet between respawns keeps this session free of alerts.
        assertEquals(List.of(), play(joined("respawn", "respawn", "flying ground", "respawn")));
        // Respawns sent while health is 0 give no alert, and neither do those sent after health
        // returns to 20.
        assertEquals(List.of(), play(joined("health 0", "respawn", "respawn", "health 20", "respawn", "respawn", "respawn")));
        assertEquals(List.of(), play(joined("gamerule doImmediateRespawn true", "respawn", "respawn", "respawn")));
        // On 1.14.4 the same gamerule session gives one alert, so the gamerule only counts on
        // later versions.
        assertEquals(1, play(joined("version 1.14.4", "gamerule doImmediateRespawn true", "respawn", "respawn", "respawn")).size());
        // The key badpacketsd matches AbstractCheck's lower-cased class name; the next play builds
        // a new server that reads this file.
        Files.writeString(new File(dataFolder.getRoot(), "config.yml").toPath(), "checks: {badpacketsd: {enabled: false}}");
        assertEquals(List.of(), play(joined("respawn", "respawn", "respawn")));
    }

    @Test
    public void speedCFlagsFastAirMovement() throws Exception {
        // At 0.3 a tick nothing is reported; base air speed without Speed is 0.36.
        assertEquals(List.of(), speedC(jump(0.3, 8)));
        List<String> alerts = speedC(jump(0.8, 8));
        assertEquals(4, alerts.size());
        // The fourth alert carries VL 4, so violations count up across one session.
        assertTrue(alerts.get(3).startsWith("Steve failed Speed (C) VL 4 "));
    }

    @Test
    public void speedCRules() throws Exception {
        // Four airborne packets at 0.8 are not enough for an alert, where eight gave four.
        assertEquals(List.of(), speedC(jump(0.8, 4)));
        assertEquals(1, speedC(jump(1.2, 2)).size());
        // The cobweb at 1 64 0 is beside the feet at 0 64 0, so ILLEGAL_BLOCK holds through
        // isNearBlock.
        assertEquals(List.of(), speedC(jump(1.2, 2, "block 1 64 0 COBWEB")));
        // The velocity event marks BUKKIT_VELOCITY, which holds for 20 movement packets.
        assertEquals(List.of(), speedC(jump(0.8, 8, "velocity 0.8 0.4 0")));
        assertEquals(List.of(), speedC(jump(0.8, 8, "gamemode CREATIVE")));
        // Standing at y 64 reads the block at layer 63 as below the feet, so the ice gets marked
        // during the ground packets.
        assertEquals(List.of(), speedC(jump(0.5, 8, "block 0 63 0 ICE")));
    }

    @Test
    public void invalidJFlagsFastXzMovement() throws Exception {
        // Steps of 0.28 on the ground pass, while steps of 0.8 give one alert.
        assertEquals(List.of(), play(joined("pos 0.28 64 0 ground", "pos 0.56 64 0 ground", "pos 0.84 64 0 ground")));
        assertEquals(1, play(joined("pos 0.8 64 0 ground", "pos 1.6 64 0 ground", "pos 2.4 64 0 ground")).size());
        // Using an ender pearl marks the ENDER_PEARL material, and ExemptType.ENDER_PEARL then
        // holds for 20 movement packets.
        assertEquals(List.of(), play(joined("use ENDER_PEARL", "pos 0.8 64 0 ground", "pos 1.6 64 0 ground", "pos 2.4 64 0 ground")));
    }
}
