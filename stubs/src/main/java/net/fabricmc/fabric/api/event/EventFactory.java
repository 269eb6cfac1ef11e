// Stand-in for Fabric API, not the real one.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

/** Creates events whose invoker is built from the array of registered listeners. */
public final class EventFactory {
    private EventFactory() {
    }

    public static <T> Event<T> createArrayBacked(Class<T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
