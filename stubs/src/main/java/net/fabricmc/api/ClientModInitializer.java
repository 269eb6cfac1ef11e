// Stand-in for Fabric Loader, not the real one.
package net.fabricmc.api;

/** The client entrypoint: the loader calls it once when the client starts. */
public interface ClientModInitializer {
    void onInitializeClient();
}
