// Stand-in for CommandAPI: the stand-in server needs no setup, so onLoad and onEnable do nothing.
package dev.jorel.commandapi;

public final class CommandAPI {
    public static void onLoad(CommandAPIBukkitConfig config) {
    }

    public static void onEnable() {
    }
}
