package io.github.pro4d.boostedwaml.block.implementation;

import java.util.List;
import java.util.Set;

// A section of a YamlConfig
public class Section {
    private final dev.dejvokep.boostedyaml.block.implementation.Section section;

    public Section(dev.dejvokep.boostedyaml.block.implementation.Section section) {
        this.section = section;
    }

    public Set<String> getRoutesAsStrings(boolean deep) {
        return section.getRoutesAsStrings(deep);
    }

    public List<String> getStringList(String route) {
        return section.getStringList(route);
    }
}
