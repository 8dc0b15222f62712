// Stand-in for the Paper API.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

public class SkullMeta extends ItemMeta {

    private Player owner;

    /**
     * Null throws here, unlike Bukkit.
     */
    public void setOwningPlayer(Player owner) { state.put("owner", (this.owner = owner).getName()); }
    public Player getOwningPlayer() { return owner; }
}
