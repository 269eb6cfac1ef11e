// Stand-in for Fabric API, not the real one.
package net.fabricmc.fabric.api.datagen.v1;

/** The fabric-datagen entrypoint: called once by a data generation run. */
public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
