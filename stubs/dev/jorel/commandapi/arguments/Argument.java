// Stand-in for CommandAPI: a named argument that takes its words from the command line and turns them into a value.
package dev.jorel.commandapi.arguments;

import java.util.Deque;

public abstract class Argument {
    public final String name;

    protected Argument(String name) {
        this.name = name;
    }

    // Suggestions are for tab completion, which the console has not
    public Argument replaceSuggestions(ArgumentSuggestions suggestions) {
        return this;
    }

    public abstract Object parse(Deque<String> words);
}
