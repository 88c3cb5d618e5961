/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: the creature types.
 */
package org.bukkit.entity;

public enum EntityType {
    BAT, BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, ENDER_DRAGON, ENDERMAN, GHAST, GIANT, IRON_GOLEM,
    MAGMA_CUBE, MUSHROOM_COW, OCELOT, PIG, PIG_ZOMBIE, SHEEP, SILVERFISH, SKELETON, SLIME, SPIDER,
    SQUID, VILLAGER, WITCH, WITHER, WOLF, ZOMBIE
}
