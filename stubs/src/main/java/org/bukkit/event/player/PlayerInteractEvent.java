/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a player clicks a block,
 * with the item held (null when the hand is empty).
 */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent {

    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock) {
        this.player = player;
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public boolean hasItem() {
        return item != null;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean hasBlock() {
        return clickedBlock != null;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
