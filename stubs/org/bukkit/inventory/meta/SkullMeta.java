// Stand-in for the Paper API.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

public class SkullMeta extends ItemMeta {

    public void setOwningPlayer(Player owner) { state.put("owner", owner.getName()); }
}
