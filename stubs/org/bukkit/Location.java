// Stand-in for the Paper API.
package org.bukkit;

public record Location(double x, double y, double z) {

    /**
     * Returns a new Location and leaves this one unchanged, whereas Bukkit's add changes this
     * Location and returns it.
     */
    public Location add(double x, double y, double z) { return new Location(this.x + x, this.y + y, this.z + z); }

    @Override
    public Location clone() { return this; }
}
