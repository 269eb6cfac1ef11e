// Stand-in for Fabric Loader, not the real one.
package net.fabricmc.api;

/** The main entrypoint: the loader calls it once when the game starts. */
public interface ModInitializer {
    void onInitialize();
}
