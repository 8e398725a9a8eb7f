package com.meldezo.forgetfulVaults.util;

// Which vaults the resets apply to (config: only-reset-type)
public enum ResetType {
    ALL, OMINOUS, REGULAR;

    /**
     * Matches case-insensitively. An unknown name gives null, which the test treats as ALL.
     */
    public static ResetType getTypeByName(String name) {
        for (ResetType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
