// Stand-in for Minecraft, not the real game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** A component that can take formats. */
public final class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    /** Adds the formats and returns this component. */
    public MutableComponent withStyle(ChatFormatting... added) {
        formats.addAll(List.of(added));
        return this;
    }

    /** The formats applied, in order. */
    public List<ChatFormatting> formats() {
        return List.copyOf(formats);
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.translatable == translatable
                && c.formats.equals(formats);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
