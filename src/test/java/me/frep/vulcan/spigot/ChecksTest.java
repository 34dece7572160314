package me.frep.vulcan.spigot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    private static final Logger LOGGER = Logger.getLogger("AntiCheat");
    private static final List<String> JOINED = new ArrayList<>(Collections.nCopies(20, "pos 0 64 0 ground"));

    @Rule
    public TemporaryFolder dataFolder = new TemporaryFolder();

    // plays the session through the example server, as the README's start does; answers the alerts
    private List<String> play(List<String> lines) throws Exception {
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
                assertTrue(line, server.play(line));
            }
        } finally {
            LOGGER.removeHandler(handler);
        }
        return alerts;
    }

    private List<String> play(String... lines) throws Exception {
        return play(List.of(lines));
    }

    @Test
    public void badPacketsCFlagsPitchBeyond90() throws Exception {
        assertEquals(List.of("Steve failed Bad Packets (C) VL 1 -95.0"),
                play("join Steve", "look 0 90 ground", "look 0 -90 ground", "look 0 -95 ground"));
    }

    @Test
    public void badPacketsEFlagsInteractingWithOwnEntity() throws Exception {
        assertEquals(List.of("Steve failed Bad Packets (E) VL 1"),
                play("entity ZOMBIE 1 64 1", "join Steve", "interact 1", "interact 2"));
    }

    @Test
    public void badPacketsFFlagsSteerBeyond098() throws Exception {
        assertEquals(List.of("Steve failed Bad Packets (F) VL 1 0.01.5", "Steve failed Bad Packets (F) VL 2 -1.00.0"),
                play("join Steve", "steer 0.98 -0.98", "steer 0 0", "steer 0 1.5", "steer -1 0"));
    }
}
