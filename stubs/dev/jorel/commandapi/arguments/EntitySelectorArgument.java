// Stand-in for CommandAPI: entity selectors; ManyPlayers reads @a or an online player's name.
package dev.jorel.commandapi.arguments;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;

public class EntitySelectorArgument {
    public static class ManyPlayers extends Argument {
        public ManyPlayers(String name) {
            super(name);
        }

        @Override
        public Object parse(Deque<String> words) {
            String word = words.pop();
            // Unlike CommandAPI, @p, @r, @s and selector filters are not understood.
            if (word.equals("@a")) {
                return new ArrayList<>(Bukkit.getServer().getOnlinePlayers());
            }
            return List.of(Objects.requireNonNull(Bukkit.getServer().getPlayer(word)));
        }
    }
}
