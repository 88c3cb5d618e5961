/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: whoever types a command.
 * Each message it gets prints on its own line with its name in front, colour codes left out.
 */
package org.bukkit.command;

public interface CommandSender {

    String getName();

    default void sendMessage(String message) {
        System.out.println(getName() + ": " + message.replaceAll("\u00A7.", ""));
    }
}
