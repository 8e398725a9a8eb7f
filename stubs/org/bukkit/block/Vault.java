// Stand-in for the Paper API: a copy of a vault's state; update() writes it back.
package org.bukkit.block;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Vault extends BlockState {
    private final Set<UUID> rewarded;

    public Vault(Block block) {
        super(block);
        rewarded = new HashSet<>(block.rewarded);
    }

    public Set<UUID> getRewardedPlayers() {
        return rewarded;
    }

    public boolean addRewardedPlayer(UUID player) {
        return rewarded.add(player);
    }

    public boolean removeRewardedPlayer(UUID player) {
        return rewarded.remove(player);
    }

    /**
     * Always gives true here, whereas Bukkit gives false when the block has changed type.
     */
    public boolean update() {
        getBlock().rewarded = new HashSet<>(rewarded);
        return true;
    }
}
