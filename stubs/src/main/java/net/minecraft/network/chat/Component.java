// Stand-in for Minecraft, not the real game.
package net.minecraft.network.chat;

/** A piece of chat text: a literal string or a translation key. */
public interface Component {

    /** The plain text (a translation key stands for itself: the stand-in has no language files). */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static Component nullToEmpty(String text) {
        return text == null ? empty() : literal(text);
    }
}
