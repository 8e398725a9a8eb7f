// Stand-in for the Paper API: a block of the world.
package org.bukkit.block;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Block {
    private final Location location;
    private Material type = Material.AIR;
    private BlockData data;
    /**
     * Rewarded players live on the block itself here. In Paper they are part of the vault's block
     * entity.
     */
    Set<UUID> rewarded = new HashSet<>();

    public Block(Location location) {
        this.location = location;
    }

    public void setType(Material type, BlockData data) {
        this.type = type;
        this.data = data;
    }

    public Material getType() {
        return type;
    }

    public BlockData getBlockData() {
        return data;
    }

    public BlockState getState() {
        return type == Material.VAULT ? new Vault(this) : new BlockState(this);
    }

    public Location getLocation() {
        return location;
    }

    public int getX() {
        return location.getBlockX();
    }

    public int getY() {
        return location.getBlockY();
    }

    public int getZ() {
        return location.getBlockZ();
    }
}
