// Stand-in for Minecraft, not the real game.
package net.minecraft.server;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Fills the built-in registries with the vanilla values by loading the classes that declare them. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    /**
     * Loads Blocks, Items, sounds, effects, entity types and block entity types, once; then gives
     * every vanilla block that has no item of its id a block item.
     */
    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        for (String name : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType",
                "net.minecraft.world.level.block.entity.BlockEntityType"}) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Missing stand-in class " + name, e);
            }
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (id.getNamespace().equals("minecraft") && !block.defaultBlockState().isAir() && !BuiltInRegistries.ITEM.containsKey(id)) {
                Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block,
                        new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix()));
            }
        }
    }
}
