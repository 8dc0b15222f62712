// Stand-in for the Paper API; also the console, which holds every permission.
package org.bukkit.entity;

import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.*;
import org.bukkit.inventory.ItemStack;

public class Player {

    public final List<ItemStack> inventory = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    public boolean op;
    public Player killer;
    private final Server server;
    private final String name;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }
    public boolean isOp() { return op; }
    public Player getKiller() { return killer; }
    /**
     * Fixed at (0, 64, 0), not the player's position as in Bukkit.
     */
    public Location getLocation() { return new Location(0, 64, 0); }
    public Server getWorld() { return server; }
    public void sendMessage(Component message) { server.out.println(name + ": " + LegacyComponentSerializer.legacyAmpersand().serialize(message)); }

    // Else plugin.yml's default, or ops only.
    public boolean hasPermission(String node) {
        Object value = server.permissions.getOrDefault(node, Map.of()).getOrDefault("default", "op");
        // A "not op" default grants no one here; Bukkit grants it to non-ops.
        return this == server.console || permissions.contains(node) || value.equals(true) || value.equals("op") && op;
    }
}
