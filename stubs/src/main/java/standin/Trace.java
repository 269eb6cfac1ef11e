// Part of the stand-in game, not the real Minecraft: the record of what players receive or cause.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Everything the stand-in game shows a player or does to one (chat and overlay text, sounds,
 * packets, effects, teleports, menus, entities added and removed) is recorded here as one line,
 * "category: text". The launcher prints the lines; tests read them.
 */
public final class Trace {

    private static final List<String> LINES = new ArrayList<>();
    private static final List<Consumer<String>> LISTENERS = new ArrayList<>();

    private Trace() {
    }

    /** Records one line and hands it to every listener. */
    public static synchronized void record(String category, String text) {
        String line = category + ": " + text;
        LINES.add(line);
        for (Consumer<String> listener : LISTENERS) {
            listener.accept(line);
        }
    }

    /** Adds a listener that sees every line recorded from now on. */
    public static synchronized void listen(Consumer<String> listener) {
        LISTENERS.add(listener);
    }

    /** A copy of every line recorded since the last clear. */
    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    /** Forgets the recorded lines. */
    public static synchronized void clear() {
        LINES.clear();
    }
}
