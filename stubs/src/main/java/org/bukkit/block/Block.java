/*
 * Stand-in for the Bukkit API, so that the plugins build and run here: one block of a world, with
 * its type id and data value.
 */
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

    private final int x, y, z;
    private int typeId;
    private byte data;

    public Block(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return Material.getMaterial(typeId);
    }

    public int getTypeId() {
        return typeId;
    }

    public byte getData() {
        return data;
    }

    /** Physics is not simulated here, so applyPhysics changes nothing. */
    public boolean setTypeIdAndData(int typeId, byte data, boolean applyPhysics) {
        this.typeId = typeId;
        this.data = data;
        return true;
    }
}
