/*
 * Drops a decorated copy of a player's head when one player kills another, then keeps the dropped
 * item glowing and wrapped in particles until someone picks it up or a timed removal deletes it.
 * Death handling builds the head, spawns it into the world, schedules its removal and starts a
 * repeating particle task, whose handle is stored in a map keyed by the dropped item's id. The
 * timed removal, the task's own validity check and plugin shutdown all stop tasks through that
 * map. An admin command reloads the config, and each death reads its settings afresh.
 */
package com.elnotor.dirthead;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class DirtHeadPlugin extends JavaPlugin implements Listener {

    /**
     * One repeating particle task per dropped head, keyed by the item entity's UUID; entries leave
     * through cancelParticleTask or are cleared in onDisable.
     */
    private final Map<UUID, BukkitTask> particleTasks = new HashMap<>();
    /**
     * Turns ampersand color codes such as "&6" into text components for color().
     */
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);

        // getCommand returns null when the command is not declared for the plugin, so
        // requireNonNull fails here at enable time rather than later.
        Objects.requireNonNull(getCommand("dirthead")).setExecutor((sender, command, label, args) -> {
            // The permission check runs first, so a sender without permission gets only the
            // no-permission message, whatever arguments were given.
            if (!sender.hasPermission("dirthead.admin")) {
                sender.sendMessage(color(getConfig().getString("messages.prefix", "&8[&6DirtHead&8] ") + getConfig().getString("messages.no-permission", "&cYou do not have permission.")));
                return true;
            }

            // Only a single "reload" argument is accepted, in any letter case; no arguments or any
            // other input falls through to the usage message.
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                reloadConfig();
                sender.sendMessage(color(getConfig().getString("messages.prefix", "&8[&6DirtHead&8] ") + getConfig().getString("messages.reload", "&aConfig reloaded.")));
                return true;
            }

            sender.sendMessage(color(getConfig().getString("messages.prefix", "&8[&6DirtHead&8] ") + getConfig().getString("messages.usage", "&eUse: /dirthead reload")));
            return true;
        });
    }

    @Override
    public void onDisable() {
        for (BukkitTask task : particleTasks.values()) {
            if (task != null) {
                task.cancel();
            }
        }
        particleTasks.clear();
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        FileConfiguration config = getConfig();
        if (!config.getBoolean("enabled", true)) {
            return;
        }

        if (!config.getBoolean("head.drop-on-pvp-death", true)) {
            return;
        }

        Player victim = event.getPlayer();
        // getKiller is null when no player caused the death, for example a fall, so only player
        // kills go past this point.
        Player killer = victim.getKiller();

        if (killer == null) {
            return;
        }

        if (victim.hasPermission("dirthead.bypass")) {
            return;
        }

        if (config.getBoolean("head.op-bypass", false) && victim.isOp()) {
            return;
        }

        ItemStack head = createPlayerHead(victim, killer);
        if (head == null) {
            return;
        }

        Item dropped = victim.getWorld().dropItemNaturally(victim.getLocation().clone(), head);

        if (config.getBoolean("head.glowing.enabled", true)) {
            dropped.setGlowing(true);
        }

        dropped.setInvulnerable(config.getBoolean("head.invulnerable", true));
        dropped.setGravity(config.getBoolean("head.gravity", false));
        // A negative delay becomes 0; the default of 40 ticks is two seconds at 20 ticks per
        // second.
        dropped.setPickupDelay(Math.max(0, config.getInt("head.pickup-delay-ticks", 40)));

        // Remove the head after the configured time if nobody picked it up
        int despawnSeconds = Math.max(1, config.getInt("head.despawn-after-seconds", 120));
        // Seconds are turned into ticks, so the default 120 becomes 2400; values below 1 were
        // already raised to 1 second.
        getServer().getScheduler().runTaskLater(this, () -> {
            // A picked-up item is no longer valid, so this skips it; otherwise the particle entry
            // is dropped before the item is removed, so no map entry is left behind.
            if (dropped.isValid() && !dropped.isDead()) {
                cancelParticleTask(dropped.getUniqueId());
                dropped.remove();
            }
        }, despawnSeconds * 20L);

        startParticleTask(dropped);

        if (!config.getBoolean("head.keep-vanilla-drops", true)) {
            // Only the victim's own head in the event list is removed; the custom head was spawned
            // straight into the world, so it stays.
            event.getDrops().removeIf(item -> item.getType() == Material.PLAYER_HEAD && item.getItemMeta() instanceof SkullMeta meta && victim.equals(meta.getOwningPlayer()));
        }
    }

    /**
     * Returns null when the stack's meta is not a SkullMeta, and the caller then drops nothing.
     */
    private ItemStack createPlayerHead(Player victim, Player killer) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        if (!(item.getItemMeta() instanceof SkullMeta meta)) {
            return null;
        }

        meta.setOwningPlayer(victim);

        // The time is formatted once, so the name and every lore line show the same server-local
        // timestamp.
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String displayName = getConfig().getString("head.name", "&6&l%player%'s Head")
                .replace("%player%", victim.getName())
                .replace("%killer%", killer.getName())
                .replace("%time%", time);
        meta.displayName(color(displayName));

        // A missing or empty lore list leaves the head with no lore.
        List<String> loreLines = getConfig().getStringList("head.lore");
        if (!loreLines.isEmpty()) {
            List<Component> lore = new ArrayList<>();
            for (String line : loreLines) {
                String parsed = line.replace("%player%", victim.getName())
                        .replace("%killer%", killer.getName())
                        .replace("%time%", time);
                lore.add(color(parsed));
            }
            meta.lore(lore);
        }

        // The edited meta only takes effect once it is written back onto the stack.
        item.setItemMeta(meta);
        return item;
    }

    private void startParticleTask(Item dropped) {
        FileConfiguration config = getConfig();
        if (!config.getBoolean("particles.enabled", true)) {
            return;
        }

        Particle particle;
        try {
            // The name is upper-cased before lookup, so "flame" matches FLAME; an unknown name
            // logs a warning and uses DUST.
            particle = Particle.valueOf(config.getString("particles.particle", "DUST").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            getLogger().warning("Invalid particle in config. Falling back to DUST.");
            particle = Particle.DUST;
        }

        // Interval and count are floored at 1, so a zero or negative setting still gives a working
        // timer and at least one particle.
        int interval = Math.max(1, config.getInt("particles.interval-ticks", 10));
        int count = Math.max(1, config.getInt("particles.count", 8));
        double offsetX = config.getDouble("particles.offset-x", 0.18);
        double offsetY = config.getDouble("particles.offset-y", 0.25);
        double offsetZ = config.getDouble("particles.offset-z", 0.18);
        double extra = config.getDouble("particles.extra", 0.0);
        Particle finalParticle = particle;

        BukkitTask task = getServer().getScheduler().runTaskTimer(this, () -> {
            if (!dropped.isValid() || dropped.isDead()) {
                cancelParticleTask(dropped.getUniqueId());
                return;
            }

            Location loc = dropped.getLocation().clone().add(0, 0.2, 0);

            // Dust color and size are read on every run, so a reload changes them for heads
            // already on the ground. The other settings stay as they were captured when the task
            // started.
            if (finalParticle == Particle.DUST) {
                // Each channel is clamped, so 300 becomes 255 and -5 becomes 0.
                int red = clampColor(getConfig().getInt("particles.color.red", 255));
                int green = clampColor(getConfig().getInt("particles.color.green", 215));
                int blue = clampColor(getConfig().getInt("particles.color.blue", 0));
                float size = (float) getConfig().getDouble("particles.color.size", 1.2);

                // The size is floored at 0.1, so a zero or negative setting still gives visible
                // dust.
                Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(red, green, blue), Math.max(0.1f, size));
                dropped.getWorld().spawnParticle(finalParticle, loc, count, offsetX, offsetY, offsetZ, extra, dustOptions);
            } else {
                dropped.getWorld().spawnParticle(finalParticle, loc, count, offsetX, offsetY, offsetZ, extra);
            }
        }, 0L, interval);

        // The put happens before the first run, so the self-cancel check can always find this
        // entry.
        particleTasks.put(dropped.getUniqueId(), task);
    }

    private void cancelParticleTask(UUID uuid) {
        // remove returns null for an unknown id, so repeated calls for the same item do nothing.
        BukkitTask task = particleTasks.remove(uuid);
        if (task != null) {
            task.cancel();
        }
    }

    private int clampColor(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private Component color(String text) {
        // A null string becomes empty text, for example when a config path holds no value.
        return legacy.deserialize(text == null ? "" : text);
    }
}
