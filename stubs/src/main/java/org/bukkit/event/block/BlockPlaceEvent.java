/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a player has placed a
 * block.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {

    public BlockPlaceEvent(Block block, Player player) {
        super(block, player);
    }
}
