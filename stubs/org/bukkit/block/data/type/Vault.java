// Stand-in for the Paper API: a vault's block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public record Vault(State getVaultState, boolean isOminous) implements BlockData {
    /**
     * Only ACTIVE exists here, whereas the game also has inactive, unlocking and ejecting vaults.
     */
    public enum State { ACTIVE }
}
