// Stand-in for CommandAPI: true or false.
package dev.jorel.commandapi.arguments;

import java.util.Deque;

public class BooleanArgument extends Argument {
    public BooleanArgument(String name) {
        super(name);
    }

    @Override
    public Object parse(Deque<String> words) {
        String word = words.pop();
        if (!word.equals("true") && !word.equals("false")) {
            throw new IllegalArgumentException(word);
        }
        return Boolean.valueOf(word);
    }
}
