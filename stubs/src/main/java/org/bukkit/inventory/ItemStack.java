/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: a stack of items of one
 * type.
 */
package org.bukkit.inventory;

public class ItemStack {

    private final int typeId;

    public ItemStack(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
