// Stand-in for CommandAPI: the suggestions of an argument.
package dev.jorel.commandapi.arguments;

public record ArgumentSuggestions(String... suggestions) {
    public static ArgumentSuggestions strings(String... suggestions) {
        return new ArgumentSuggestions(suggestions);
    }
}
