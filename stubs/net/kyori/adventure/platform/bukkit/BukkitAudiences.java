// Stand-in for adventure-platform-bukkit: hands each component's plain text to the stand-in server's senders.
package net.kyori.adventure.platform.bukkit;

import java.util.stream.Stream;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitAudiences {
    private final Server server;

    private BukkitAudiences(Server server) {
        this.server = server;
    }

    public static BukkitAudiences create(JavaPlugin plugin) {
        return new BukkitAudiences(plugin.getServer());
    }

    public Audience sender(CommandSender sender) {
        return new Audience() {
            @Override
            public void sendMessage(Component message) {
                sender.sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
            }
        };
    }

    public Audience console() {
        return sender(server.getConsoleSender());
    }

    public Audience all() {
        return Audience.audience(Stream.concat(server.getOnlinePlayers().stream(), Stream.of(server.getConsoleSender()))
                .map(this::sender).toList());
    }

    /**
     * Empty here. In adventure-platform-bukkit, close shuts the platform's audiences down.
     */
    public void close() {
    }
}
