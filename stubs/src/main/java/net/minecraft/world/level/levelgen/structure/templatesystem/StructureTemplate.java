// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockState;

import standin.Trace;

/** A saved box of blocks, read from structure NBT (size, palette, blocks). */
public class StructureTemplate {
    private final String name;
    private final Vec3i size;
    private final List<Map.Entry<BlockPos, BlockState>> blocks = new ArrayList<>();

    /** Stand-in: reads the standard structure NBT; palette ids that are not registered are skipped. */
    public StructureTemplate(String name, CompoundTag tag) {
        this.name = name;
        ListTag sizeTag = tag.getListOrEmpty("size");
        size = new Vec3i(sizeTag.getIntOr(0, 0), sizeTag.getIntOr(1, 0), sizeTag.getIntOr(2, 0));
        // Only the first entry of a palettes list is read, unlike Minecraft, which picks one of
        // those palettes at random when placing.
        ListTag paletteTag = tag.getList("palette").orElseGet(() -> tag.getListOrEmpty("palettes").getList(0).orElseGet(ListTag::new));
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            CompoundTag entry = paletteTag.getCompoundOrEmpty(i);
            Map<String, String> props = new LinkedHashMap<>();
            CompoundTag propTag = entry.getCompoundOrEmpty("Properties");
            for (String key : propTag.keySet()) {
                props.put(key, propTag.getStringOr(key, ""));
            }
            BlockState state = null;
            try {
                state = BlockStateParser.withProperties(BlockStateParser.parse(entry.getStringOr("Name", "minecraft:air")), props);
            } catch (IllegalArgumentException e) {
                System.err.println("[stand-in] structure " + name + ": " + e.getMessage());
            }
            palette.add(state);
        }
        ListTag blockTags = tag.getListOrEmpty("blocks");
        for (int i = 0; i < blockTags.size(); i++) {
            CompoundTag b = blockTags.getCompoundOrEmpty(i);
            ListTag pos = b.getListOrEmpty("pos");
            int index = b.getIntOr("state", -1);
            BlockState state = index >= 0 && index < palette.size() ? palette.get(index) : null;
            if (state != null) {
                // Each block's nbt compound is not read, and entities are skipped too; Minecraft
                // keeps that nbt for the block entity it places.
                blocks.add(Map.entry(new BlockPos(pos.getIntOr(0, 0), pos.getIntOr(1, 0), pos.getIntOr(2, 0)), state));
            }
        }
    }

    public Vec3i getSize() {
        return size;
    }

    /**
     * Sets the template's blocks with its corner at pos, turned and mirrored about pivot as
     * settings say (positions only). Records one "block" line for the whole placement.
     */
    public boolean placeInWorld(ServerLevel level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        for (Map.Entry<BlockPos, BlockState> e : blocks) {
            // Only positions change: the state is set as saved, unlike Minecraft, which also
            // mirrors and rotates it; flags and random are ignored.
            level.setBlockSilently(transform(e.getKey(), settings, pivot.subtract(pos)).offset(pos), e.getValue());
        }
        Trace.record("block", level.dimension().identifier() + " structure " + name + " (" + blocks.size() + " blocks) placed at "
                + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        // Returns true even for a template with no blocks, unlike Minecraft, which returns false
        // when there is nothing to place.
        return true;
    }

    private static BlockPos transform(BlockPos p, StructurePlaceSettings s, BlockPos pivot) {
        int x = p.getX();
        int z = p.getZ();
        if (s.getMirror() == Mirror.LEFT_RIGHT) {
            z = -z;
        } else if (s.getMirror() == Mirror.FRONT_BACK) {
            x = -x;
        }
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (s.getRotation()) {
            case NONE -> new BlockPos(x, p.getY(), z);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, p.getY(), pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, p.getY(), pz + pz - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, p.getY(), px + pz - x);
        };
    }
}
