// Stand-in for the Paper API.
package org.bukkit;

public enum Material {
    PLAYER_HEAD, DIRT
}
