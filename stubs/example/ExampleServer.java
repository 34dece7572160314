// Stand-in for the Minecraft server: sets up the stand-in server and a world, loads the plug-in through
// plugin.yml's main, enables it, then plays a session file one line a step; the plug-in's alerts print.
package example;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import io.github.repooper.packetevents.PacketEvents;
import io.github.repooper.packetevents.PacketType;
import io.github.repooper.packetevents.packetwrappers.ClientCommand;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class ExampleServer {
    private final Map<String, World> worlds = new HashMap<>();
    private final JavaPlugin plugin;
    private World world = new World();
    private Player player;
    private int lastEntityId;

    public ExampleServer(File dataFolder) throws Exception {
        worlds.put("world", world);
        // The version string is fixed here and changed only by session lines, unlike a real
        // server, where Bukkit.getBukkitVersion reports the running build.
        Bukkit.version = "1.16.5-R0.1-SNAPSHOT";
        Bukkit.pluginManager = new PluginManager();
        PacketEvents.listeners.clear();
        Map<String, Object> description;
        try (InputStream in = ExampleServer.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        // The plug-in is built by reflection and onEnable is called directly; onLoad is never
        // called, unlike a real Bukkit server, which calls onLoad before enabling.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = dataFolder;
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        ExampleServer server = new ExampleServer(new File("plugins/AntiCheat"));
        int number = 0;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            number++;
            if (!line.isBlank() && !line.startsWith("#") && !server.play(line)) {
                System.out.println("line " + number + " skipped: " + line);
            }
        }
        server.plugin.onDisable();
    }

    // plays one session line; false when it can't be read
    public boolean play(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "version" -> Bukkit.version = a[1] + "-R0.1-SNAPSHOT";
                case "gamerule" -> world.rules.put(a[1], Boolean.valueOf(a[2]));
                case "block" -> world.blocks.put(a[1] + " " + a[2] + " " + a[3], Material.valueOf(a[4]));
                // Entities and players share one counter, so ids follow the order of the lines: an
                // entity line before join takes id 1.
                case "entity" -> world.entities.add(new Entity(++lastEntityId, EntityType.valueOf(a[1]), world, d(a[2]), d(a[3]), d(a[4])));
                case "join" -> {
                    player = new Player(++lastEntityId, a[1], world);
                    System.out.println(a[1] + " joined with entity id " + lastEntityId);
                    call(new PlayerJoinEvent(player));
                }
                case "quit" -> call(new PlayerQuitEvent(player));
                case "health" -> player.health = d(a[1]);
                case "gamemode" -> player.gameMode = GameMode.valueOf(a[1]);
                case "gliding" -> player.gliding = bool(a[1]);
                case "sleeping" -> player.sleeping = bool(a[1]);
                case "riptiding" -> player.riptiding = bool(a[1]);
                case "vehicle" -> player.vehicle = bool(a[1]);
                case "effect" -> {
                    PotionEffectType type = PotionEffectType.valueOf(a[1]);
                    if (a[2].equals("none")) {
                        player.effects.remove(type);
                    } else {
                        player.effects.put(type, new PotionEffect(Integer.parseInt(a[2])));
                    }
                }
                case "movespeed" -> player.movementSpeed.value = d(a[1]);
                case "world" -> {
                    player.world = world = worlds.computeIfAbsent(a[1], name -> new World());
                    call(new PlayerChangedWorldEvent(player));
                }
                // "flying true|false" sets the state; "flying ground|air" sends the packet
                case "flying" -> {
                    if (a[1].equals("true") || a[1].equals("false")) {
                        player.flying = bool(a[1]);
                    } else {
                        move(PacketType.FLYING, player.x, player.y, player.z, 0, 0, a[1]);
                    }
                }
                case "pos" -> move(PacketType.POSITION, d(a[1]), d(a[2]), d(a[3]), 0, 0, a[4]);
                case "look" -> move(PacketType.LOOK, player.x, player.y, player.z, d(a[1]), d(a[2]), a[3]);
                case "poslook" -> move(PacketType.POSITION_LOOK, d(a[1]), d(a[2]), d(a[3]), d(a[4]), d(a[5]), a[6]);
                case "respawn" -> send(PacketType.CLIENT_COMMAND, ClientCommand.PERFORM_RESPAWN);
                case "stats" -> send(PacketType.CLIENT_COMMAND, ClientCommand.REQUEST_STATS);
                case "interact" -> send(PacketType.USE_ENTITY, Integer.parseInt(a[1]));
                case "steer" -> send(PacketType.STEER_VEHICLE, (float) d(a[1]), (float) d(a[2]), false, false);
                case "damage" -> call(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(a[1])));
                case "velocity" -> call(new PlayerVelocityEvent(player, new Vector(d(a[1]), d(a[2]), d(a[3]))));
                case "teleport" -> call(new PlayerTeleportEvent(player, PlayerTeleportEvent.TeleportCause.valueOf(a[1])));
                case "use" -> call(new PlayerInteractEvent(player, Material.valueOf(a[1])));
                case "fished" -> call(new PlayerFishEvent(player));
                case "place-cancelled" -> cancel(new BlockPlaceEvent(player));
                case "move-cancelled" -> cancel(new PlayerMoveEvent(player));
                default -> {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // the game's movement packet: x, y, z, yaw, pitch, on ground; the server moves the player
    private void move(PacketType type, double x, double y, double z, double yaw, double pitch, String ground) {
        // The player's position is set straight from each movement line, with no server-side
        // movement handling in between.
        send(type, player.x = x, player.y = y, player.z = z, (float) yaw, (float) pitch, bool(ground, "ground", "air"));
    }

    private void send(PacketType type, Object... fields) {
        // Packets arrive as plain field arrays handed to the listeners, not as real protocol
        // packets.
        PacketEvents.receive(player, type, fields);
    }

    private void cancel(Event event) throws Exception {
        event.setCancelled(true);
        call(event);
    }

    private void call(Event event) throws Exception {
        Bukkit.getPluginManager().callEvent(event);
    }

    private static double d(String value) {
        return Double.parseDouble(value);
    }

    private static boolean bool(String value, String yes, String no) {
        if (!value.equals(yes) && !value.equals(no)) {
            throw new IllegalArgumentException(value);
        }
        return value.equals(yes);
    }

    private static boolean bool(String value) {
        return bool(value, "true", "false");
    }
}
