// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.storage;

/** The weather (shared by the server's levels). */
public final class WeatherData {
    private boolean raining;

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }
}
