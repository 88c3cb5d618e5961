/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: block and item types with
 * their numeric ids.
 */
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), SAND(12), GRAVEL(13), GOLD_ORE(14),
    IRON_ORE(15), COAL_ORE(16), LAPIS_ORE(21), DIAMOND_ORE(56), REDSTONE_ORE(73), EMERALD_ORE(129),
    GOLD_HOE(294);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The type with this id, or null when there is none. */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }

    /** The type with exactly this name, or null when there is none. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
