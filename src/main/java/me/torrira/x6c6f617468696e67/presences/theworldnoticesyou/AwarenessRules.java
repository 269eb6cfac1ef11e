/*
 * Holds fixed awareness amounts only; addAwareness in TheWorldNoticesYouPresence adds one and
 * clamps the sum to 0..110.
 */
package me.torrira.x6c6f617468696e67.presences.theworldnoticesyou;

/**
 * Awareness amounts for "The world notices you".
 *
 * <p>Positive values raise a player's awareness, negative values lower it.
 */
public final class AwarenessRules {

    /**
     * Given to addAwareness, an amount applies only after a 200-tick cooldown and a random roll
     * that passes about seven times in ten.
     */
    public static final int YOU_SEEN_BRIEF = 2;
    public static final int YOU_SEEN_CLEAR = 5;
    public static final int YOU_DENIED = 8;
    public static final int YOU_ATTACKED = 12;
    public static final int YOU_HUNT_SURVIVED = 10;
    public static final int HOLLOW_PLACED_SOMETHING = 2;
    public static final int HOLLOW_INTERACT = 8;
    public static final int HOLLOW_WINDOW_KNOCK = 6;
    public static final int HOLLOW_DISAPPEARS_WHEN_SEEN = 7;
    public static final int HOUSE_EXHALES_HAPPENED = 10;
    public static final int BORROWER_FAKE_INVENTORY_SEEN = 5;
    public static final int BORROWER_FAKE_ITEM_CLICKED = 8;
    public static final int TALL_WITNESS_EVENT = 18;
    public static final int TALL_WITNESS_QMARK_BROKEN = 5;
    public static final int DIMENSION_ENTERED_MINOR = 12;
    /**
     * At awareness 95 this clamps to 110, not 115, which is exactly the value that starts the
     * reveal.
     */
    public static final int DIMENSION_ENTERED_MAJOR = 20;
    public static final int PLAYER_DIED = 5;
    public static final int PLAYER_KILLED_OTHER_PLAYER = 8;

    // Awareness reductions

    public static final int DAYLIGHT_FIVE_MINUTES = -1;

    /**
     * The same clamp holds reductions, so -3 at awareness 2 gives 0, never a negative value.
     */
    public static final int SLEEP_SUCCESS = -3;

    public static final int FISHING_FIVE_MINUTES = -1;

    public static final int FARMING = -1;

    public static final int VILLAGER_FIVE_MINUTES = -1;
}
