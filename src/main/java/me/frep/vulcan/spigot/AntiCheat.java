/*
 * Serves as the plug-in entry point and as the router from server events and incoming packets to
 * one PlayerData per online player. Joining creates the PlayerData and quitting drops it. Packets
 * go to PlayerData.handle, and Bukkit events either become tick marks through PlayerData.mark or
 * go to one of its processors, where the exemptions and checks read them later.
 */
package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;

import io.github.repooper.packetevents.PacketEvents;
import io.github.repooper.packetevents.PacketListener;
import io.github.repooper.packetevents.PacketType;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiCheat extends JavaPlugin implements Listener, PacketListener {
    private static AntiCheat instance;
    /**
     * Keyed by entity, so a damage or fish event can look up its entity directly; non-player
     * entities are simply not found.
     */
    private final Map<Entity, PlayerData> players = new HashMap<>();

    public static AntiCheat getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set before anything else, because AbstractCheck.fail reaches the logger through
        // getInstance.
        instance = this;
        // Must come before any join, since each check reads its buffer size from Config when
        // PlayerData is built.
        Config.load(getConfig());
        Bukkit.getPluginManager().registerEvents(this, this);
        PacketEvents.registerListener(this);
    }

    @Override
    public void onDisable() {
        players.clear();
    }

    @Override
    public void onPacketReceive(Player player, PacketType type, Object rawPacket) {
        // Packets from a player who has no PlayerData yet are ignored.
        PlayerData data = players.get(player);
        if (data != null) {
            data.handle(new Packet(type, rawPacket));
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        players.put(event.getPlayer(), new PlayerData(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        players.remove(event.getPlayer());
    }

    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        players.get(event.getPlayer()).getVelocityProcessor(new Object[0]).handle(event.getVelocity());
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        PlayerData data = players.get(event.getEntity());
        if (data != null) {
            data.getActionProcessor(new Object[0]).handleDamage(event);
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        PlayerData data = players.get(event.getPlayer());
        // Read before TELEPORT is re-marked below, so this compares against the previous teleport;
        // two teleports under 5 movement packets apart also mark SERVER_POSITION_FAST.
        if (data.since(ExemptType.TELEPORT) < 5) {
            data.mark(ExemptType.SERVER_POSITION_FAST);
        }
        data.mark(ExemptType.TELEPORT);
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT) {
            data.mark(ExemptType.CHORUS_FRUIT);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // The used material is the mark key, for example ENDER_PEARL for ExemptType.ENDER_PEARL or
        // FIREWORK_ROCKET for ActionProcessor's firework timer.
        players.get(event.getPlayer()).mark(event.getMaterial());
    }

    @EventHandler
    public void onFish(PlayerFishEvent event) {
        // The caught entity is the one that gets marked, so a player hooked by a rod is exempted,
        // not the angler.
        PlayerData data = players.get(event.getCaught());
        if (data != null) {
            data.mark(ExemptType.FISHING_ROD);
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // Only places the server cancelled are marked.
        if (event.isCancelled()) {
            players.get(event.getPlayer()).mark(ExemptType.CANCELLED_PLACE);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (event.isCancelled()) {
            players.get(event.getPlayer()).mark(ExemptType.CANCELLED_MOVE);
        }
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        players.get(event.getPlayer()).mark(ExemptType.WORLD_CHANGE);
    }
}
