// Stand-in for the Paper API.
package org.bukkit;

public enum Particle {
    DUST, FLAME;

    public record DustOptions(Color color, float size) {
    }
}
