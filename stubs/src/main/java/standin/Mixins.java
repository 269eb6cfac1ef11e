// Part of the stand-in game, not the real Minecraft: the points where mod mixins are applied.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's target methods call these hooks; the launcher's mixin applier registers the mod's
 * handlers here. No bytecode of a target is changed.
 */
public final class Mixins {

    /** A handler injected at the return of a target method. */
    public interface ReturnHandler {
        void onReturn(Object target, Object[] args, Object returnValue);
    }

    /** A handler that replaces one argument of a target method at its head. */
    public interface ArgumentHandler {
        Object modify(Object target, Object value);
    }

    private record Return(Class<?> owner, String method, ReturnHandler handler) {
    }

    private record Argument(Class<?> owner, String method, String argument, ArgumentHandler handler) {
    }

    private static final List<Return> RETURNS = new ArrayList<>();
    private static final List<Argument> ARGUMENTS = new ArrayList<>();

    private Mixins() {
    }

    public static synchronized void addReturn(Class<?> owner, String method, ReturnHandler handler) {
        RETURNS.add(new Return(owner, method, handler));
    }

    public static synchronized void addArgument(Class<?> owner, String method, String argument, ArgumentHandler handler) {
        ARGUMENTS.add(new Argument(owner, method, argument, handler));
    }

    /** Called by a target method just before it returns; hands back the same value. */
    public static <T> T onReturn(Object target, Class<?> owner, String method, T returnValue, Object... args) {
        for (Return r : snapshotReturns()) {
            if (r.owner == owner && r.method.equals(method)) {
                r.handler.onReturn(target, args, returnValue);
            }
        }
        return returnValue;
    }

    /** Called by a target method at its head; returns the argument as the handlers leave it. */
    @SuppressWarnings("unchecked")
    public static <T> T modifyArgument(Object target, Class<?> owner, String method, String argument, T value) {
        Object current = value;
        for (Argument a : snapshotArguments()) {
            if (a.owner == owner && a.method.equals(method) && a.argument.equals(argument)) {
                current = a.handler.modify(target, current);
            }
        }
        return (T) current;
    }

    private static synchronized List<Return> snapshotReturns() {
        return new ArrayList<>(RETURNS);
    }

    private static synchronized List<Argument> snapshotArguments() {
        return new ArrayList<>(ARGUMENTS);
    }
}
