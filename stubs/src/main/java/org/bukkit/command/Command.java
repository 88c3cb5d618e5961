/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a command that a plugin
 * declares.
 */
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
