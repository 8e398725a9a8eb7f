// Stand-in for CommandAPI: a command with its permission, subcommands and arguments, registered with the server.
package dev.jorel.commandapi;

import dev.jorel.commandapi.arguments.Argument;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandAPICommand {
    private final String name;
    private String permission;
    private final List<CommandAPICommand> subcommands = new ArrayList<>();
    private final List<Argument> arguments = new ArrayList<>();
    private int required;
    private CommandExecutor executor;

    public interface CommandExecutor {
        void run(CommandSender sender, CommandArguments args);
    }

    /**
     * A HashMap here. CommandAPI's CommandArguments is its own class and can also be read by
     * argument index.
     */
    public static class CommandArguments extends HashMap<String, Object> {
        public Optional<Object> getOptional(String name) {
            return Optional.ofNullable(get(name));
        }
    }

    public CommandAPICommand(String name) {
        this.name = name;
    }

    public CommandAPICommand withPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public CommandAPICommand withSubcommand(CommandAPICommand subcommand) {
        subcommands.add(subcommand);
        return this;
    }

    public CommandAPICommand withArguments(Argument... arguments) {
        this.arguments.addAll(List.of(arguments));
        required = this.arguments.size();
        return this;
    }

    public CommandAPICommand withOptionalArguments(Argument... arguments) {
        this.arguments.addAll(List.of(arguments));
        return this;
    }

    public CommandAPICommand executes(CommandExecutor executor) {
        this.executor = executor;
        return this;
    }

    public void register(JavaPlugin plugin) {
        plugin.getServer().register(name, (sender, words) -> run(sender, new ArrayDeque<>(List.of(words))));
    }

    private void run(CommandSender sender, Deque<String> words) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("You do not have permission to run this command");
            return;
        }
        for (CommandAPICommand subcommand : subcommands) {
            if (subcommand.name.equals(words.peek())) {
                words.pop();
                subcommand.run(sender, words);
                return;
            }
        }
        String line = String.join(" ", words);
        CommandArguments values = new CommandArguments();
        try {
            for (int i = 0; i < arguments.size() && (i < required || !words.isEmpty()); i++) {
                values.put(arguments.get(i).name, arguments.get(i).parse(words));
            }
            if (executor == null || !words.isEmpty()) {
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            // One fixed message for any parse failure, unlike CommandAPI, where Brigadier reports
            // what was wrong.
            sender.sendMessage("Invalid arguments: " + line);
            return;
        }
        executor.run(sender, values);
    }
}
