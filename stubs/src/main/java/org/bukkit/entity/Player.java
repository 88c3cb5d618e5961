/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a player who stays where
 * they joined and holds one item stack in hand.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

    private final String name;
    private final Location location;
    private ItemStack itemInHand = new ItemStack(0);

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /** An AIR stack when the hand is empty, never null. */
    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }
}
