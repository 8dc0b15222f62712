// Stand-in for the Paper API.
package org.bukkit.inventory.meta;

import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ItemMeta {

    protected final Map<String, Object> state = new LinkedHashMap<>();
    private final LegacyComponentSerializer text = LegacyComponentSerializer.legacyAmpersand();

    public void displayName(Component name) { state.put("name", text.serialize(name)); }
    /**
     * Null throws here; Paper takes null as removing the lore.
     */
    public void lore(List<Component> lore) { state.put("lore", lore.stream().map(text::serialize).toList()); }

    @Override
    public String toString() { return state.toString(); }
}
