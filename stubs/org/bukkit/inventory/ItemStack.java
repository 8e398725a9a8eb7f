// Stand-in for the Paper API: the item a player holds.
package org.bukkit.inventory;

import org.bukkit.Material;

public record ItemStack(Material getType) {
}
