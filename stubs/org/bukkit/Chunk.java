// Stand-in for the Paper API: a 16 x 16 column of the world.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public record Chunk(World world, int x, int z) {
    public BlockState[] getTileEntities() {
        // Any non-air block counts here, not only block entities.
        return world.blocks.values().stream()
                .filter(block -> block.getType() != Material.AIR && block.getX() >> 4 == x && block.getZ() >> 4 == z)
                .map(Block::getState).toArray(BlockState[]::new);
    }

    public long getChunkKey() {
        return (long) x & 0xffffffffL | ((long) z & 0xffffffffL) << 32;
    }
}
