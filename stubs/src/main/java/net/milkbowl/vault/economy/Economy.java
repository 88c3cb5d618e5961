/*
 * Stand-in for Vault's API and an economy plugin behind it, so that the plugins build and run
 * here: a balance per player name.
 */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {

    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String player) {
        return balances.getOrDefault(player, 0.0);
    }

    public void setBalance(String player, double amount) {
        balances.put(player, amount);
    }

    public void withdrawPlayer(String player, double amount) {
        setBalance(player, getBalance(player) - amount);
    }
}
