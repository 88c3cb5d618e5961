/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a world that keeps its
 * blocks by position (air where none was set) and the creatures spawned in it.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;

public class World {

    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<String> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(x, y, z));
    }

    public void spawnCreature(Location location, EntityType type) {
        entities.add(type + " at " + location);
    }

    /** Every creature spawned so far, as its type and location. */
    public List<String> getEntities() {
        return entities;
    }
}
