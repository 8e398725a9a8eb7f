// Stand-in for the Paper API: a block position, equal by world and coordinates.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Holds integer block coordinates only, whereas Bukkit's Location holds doubles.
 */
public record Location(World getWorld, int getBlockX, int getBlockY, int getBlockZ) {
    public Block getBlock() {
        return getWorld.getBlockAt(getBlockX, getBlockY, getBlockZ);
    }

    // Loads the chunk if it is not loaded
    public Chunk getChunk() {
        return getWorld.getChunkAt(getBlockX >> 4, getBlockZ >> 4);
    }
}
