// Stand-in for Minecraft, not the real game.
package net.minecraft;

/** The text formats the mod applies, each with its section-sign code. */
public enum ChatFormatting {
    DARK_RED('4'), WHITE('f');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
