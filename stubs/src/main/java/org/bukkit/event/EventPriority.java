/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: handlers run from the
 * lowest priority to the highest.
 */
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
