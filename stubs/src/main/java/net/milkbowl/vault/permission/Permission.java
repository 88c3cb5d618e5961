/*
 * Stand-in for Vault's API and a permissions plugin behind it, so that the plugins build and run
 * here: nodes granted per player name.
 */
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

public class Permission {

    private final Map<String, Set<String>> nodes = new HashMap<>();

    public boolean has(Player player, String node) {
        return nodes.getOrDefault(player.getName(), Set.of()).contains(node);
    }

    public void playerAdd(String player, String node) {
        nodes.computeIfAbsent(player, key -> new HashSet<>()).add(node);
    }
}
