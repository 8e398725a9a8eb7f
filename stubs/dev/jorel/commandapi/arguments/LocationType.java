// Stand-in for CommandAPI: the kind of position a LocationArgument reads.
package dev.jorel.commandapi.arguments;

public enum LocationType {
    BLOCK_POSITION
}
