// Stand-in for the Paper API.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public record PlayerDeathEvent(Player getPlayer, List<ItemStack> getDrops) {
}
