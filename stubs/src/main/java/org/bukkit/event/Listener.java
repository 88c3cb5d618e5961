/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a class whose
 * EventHandler methods take events.
 */
package org.bukkit.event;

public interface Listener {
}
