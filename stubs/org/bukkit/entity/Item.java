// Stand-in for the Paper API.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.inventory.ItemStack;

public class Item {

    private final UUID uniqueId = UUID.randomUUID();
    private final Map<String, Object> state = new LinkedHashMap<>();
    private final Server world;
    private final Location location;

    public Item(Server world, Location location, ItemStack stack) {
        this.world = world;
        this.location = location;
        state.put("item", stack);
        world.items.add(this);
    }

    public UUID getUniqueId() { return uniqueId; }
    public Server getWorld() { return world; }
    public Location getLocation() { return location; }
    /**
     * These setters only record values for toString; nothing here ages, despawns or lets anyone
     * pick up the item.
     */
    public void setGlowing(boolean glowing) { state.put("glowing", glowing); }
    public void setInvulnerable(boolean invulnerable) { state.put("invulnerable", invulnerable); }
    public void setGravity(boolean gravity) { state.put("gravity", gravity); }
    public void setPickupDelay(int ticks) { state.put("pickup-delay", ticks); }
    public boolean isValid() { return world.items.contains(this); }
    public boolean isDead() { return !isValid(); }
    public void remove() { world.items.remove(this); }

    @Override
    public String toString() { return state.toString(); }
}
