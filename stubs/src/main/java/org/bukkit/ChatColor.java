/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: chat colours, each a colour
 * code when joined to a string.
 */
package org.bukkit;

public enum ChatColor {
    YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
