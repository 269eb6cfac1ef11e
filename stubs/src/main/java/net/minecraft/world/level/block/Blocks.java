// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod and the stand-in use, registered under minecraft: ids when this class loads. */
public final class Blocks {
    /**
     * Registers only these blocks, and several get plain Block or HorizontalDirectionalBlock where
     * Minecraft gives them their own classes (stairs, fences, signs, logs, torches, lanterns,
     * grass block, mycelium, flowers, light).
     */
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5F, 6.0F));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, Properties.of().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block MYCELIUM = register("mycelium", Block::new, Properties.of().strength(0.6F).sound(SoundType.GRASS));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().strength(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, Properties.of().strength(1.5F, 6.0F));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, wood());
    public static final Block OAK_LOG = register("oak_log", Block::new, wood());
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new, wood());
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion());
    public static final Block OAK_STAIRS = register("oak_stairs", HorizontalDirectionalBlock::new, wood().noOcclusion());
    public static final Block OAK_FENCE = register("oak_fence", Block::new, wood().noOcclusion());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", FenceGateBlock::new, wood().noOcclusion());
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, wood().noOcclusion());
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", TrapDoorBlock::new, wood().noOcclusion());
    public static final Block OAK_SIGN = register("oak_sign", Block::new, wood().noCollision());
    public static final Block GLASS = register("glass", TransparentBlock::new, Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block GLASS_PANE = register("glass_pane", IronBarsBlock::new, Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block IRON_BARS = register("iron_bars", IronBarsBlock::new, Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion());
    public static final Block CHEST = register("chest", ChestBlock::new, wood().noOcclusion());
    public static final Block TRAPPED_CHEST = register("trapped_chest", TrappedChestBlock::new, wood().noOcclusion());
    public static final Block BARREL = register("barrel", BarrelBlock::new, wood());
    public static final Block FURNACE = register("furnace", FurnaceBlock::new, Properties.of().strength(3.5F));
    public static final Block RED_BED = register("red_bed", BedBlock::new, Properties.of().strength(0.2F).sound(SoundType.WOOD).noOcclusion());
    public static final Block BELL = register("bell", BellBlock::new, Properties.of().strength(5.0F).sound(SoundType.METAL).noOcclusion());
    public static final Block WHEAT = register("wheat", CropBlock::new, plant().sound(SoundType.CROP));
    public static final Block DEAD_BUSH = register("dead_bush", Block::new, plant());
    public static final Block CORNFLOWER = register("cornflower", Block::new, plant());
    public static final Block TORCH = register("torch", Block::new, plant().sound(SoundType.WOOD).lightLevel(s -> 14));
    public static final Block WALL_TORCH = register("wall_torch", HorizontalDirectionalBlock::new, plant().sound(SoundType.WOOD).lightLevel(s -> 14));
    public static final Block SOUL_TORCH = register("soul_torch", Block::new, plant().sound(SoundType.WOOD).lightLevel(s -> 10));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", HorizontalDirectionalBlock::new, plant().sound(SoundType.WOOD).lightLevel(s -> 10));
    public static final Block REDSTONE_TORCH = register("redstone_torch", Block::new, plant().sound(SoundType.WOOD).lightLevel(s -> 7));
    public static final Block REDSTONE_WALL_TORCH = register("redstone_wall_torch", HorizontalDirectionalBlock::new, plant().sound(SoundType.WOOD).lightLevel(s -> 7));
    public static final Block LANTERN = register("lantern", Block::new, Properties.of().strength(3.5F).sound(SoundType.LANTERN).noOcclusion().lightLevel(s -> 15));
    /**
     * This stub's Properties does not store strength or lightLevel, so hardness, blast resistance
     * and every light value in this class change nothing; in Minecraft they set how long a block
     * takes to break and how much light it gives.
     */
    public static final Block LIGHT = register("light", Block::new, Properties.of().strength(-1.0F, 3600000.8F).noCollision().lightLevel(s -> 15));

    private Blocks() {
    }

    private static Properties wood() {
        return Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD);
    }

    private static Properties plant() {
        return Properties.of().instabreak().sound(SoundType.GRASS).noCollision();
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
