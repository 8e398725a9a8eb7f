// Stand-in for the Paper API: a chunk loads.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public record ChunkLoadEvent(Chunk getChunk) {
}
