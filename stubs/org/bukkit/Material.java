// Stand-in for the Paper API.
package org.bukkit;

public enum Material {
    AIR, VAULT, TRIAL_KEY, OMINOUS_TRIAL_KEY
}
