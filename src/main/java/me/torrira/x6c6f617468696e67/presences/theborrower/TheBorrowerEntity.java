/*
 * When a player opens a chest, trapped chest or barrel, sometimes shows a fake, read-only copy of
 * its contents instead. onChestOpened applies its gates in order: the world-day minimum, the
 * per-player and per-container cooldowns, a Container block entity, a storage block type, and
 * finally a random roll. Only when all pass does it open the fake menu, record both cooldowns and
 * return true. The fake holds renamed copies of the stacks plus a note in the last slot, and
 * opening it raises awareness.
 */
package me.torrira.x6c6f617468696e67.presences.theborrower;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;
import me.torrira.x6c6f617468696e67.utils.world.TimeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class TheBorrowerEntity {
    /**
     * The roll passes at or below 0.005, so one open in about 200 triggers once the other gates
     * pass.
     */
    private static final float FAKE_CHEST_CHANCE = 0.005F;
    /**
     * 6000 ticks is five minutes at 20 ticks per second.
     */
    private static final long PLAYER_COOLDOWN_TICKS = 6000L;
    /**
     * 3,456,000 ticks is 144 in-game days of 24000 ticks.
     */
    private static final long FAKE_CHEST_COOLDOWN_TICKS = 3456000L;
    private static final long MIN_WORLD_DAYS = 3L;

    /**
     * Values are expiry game times, held only in memory. Entries are removed only by clearAll when
     * the server stops.
     */
    private static final Map<UUID, Long> PLAYER_COOLDOWNS = new HashMap<>();
    /**
     * Keyed by containerKey. Values are expiry game times, held only in memory and cleared only by
     * clearAll.
     */
    private static final Map<String, Long> CONTAINER_COOLDOWNS = new HashMap<>();

    private TheBorrowerEntity() {}

    /**
     * Called when the server stops: drops the cooldowns, which hold that world's game times, so the
     * next world opened in the same session starts clean.
     */
    public static void clearAll() {
        PLAYER_COOLDOWNS.clear();
        CONTAINER_COOLDOWNS.clear();
    }

    public static boolean onChestOpened(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        // Opens before day 3 never trigger.
        if (TimeUtils.getCurrentWorldDayNumber(level) < MIN_WORLD_DAYS) return false;

        long now = level.getGameTime();
        // A missing entry counts as 0, meaning no cooldown. At a tick equal to the expiry the
        // player may trigger again.
        if (PLAYER_COOLDOWNS.getOrDefault(player.getUUID(), 0L) > now) return false;

        String key = containerKey(level, pos);
        if (CONTAINER_COOLDOWNS.getOrDefault(key, 0L) > now) return false;

        // The cheap map lookups run before these world lookups and the random roll.
        if (!(level.getBlockEntity(pos) instanceof Container container)) return false;
        if (!isStorageBlock(level, pos)) return false;

        // Cooldowns are recorded only after a successful roll, so failed rolls leave no trace.
        if (level.getRandom().nextFloat() > FAKE_CHEST_CHANCE) return false;

        openFakeChest(player, container);

        PLAYER_COOLDOWNS.put(player.getUUID(), now + PLAYER_COOLDOWN_TICKS);
        CONTAINER_COOLDOWNS.put(key, now + FAKE_CHEST_COOLDOWN_TICKS);
        return true;
    }

    private static void openFakeChest(ServerPlayer player, Container original) {
        int size = original.getContainerSize();
        // Example: 27 slots gives (27 + 8) / 9 = 3 rows and 54 gives 6. A size of 0 gives 0, which
        // is clamped to 1.
        int rows = Math.clamp((size + 8) / 9, 1, 6);
        int fakeSize = rows * 9;

        SimpleContainer fake = new SimpleContainer(fakeSize);
        List<ItemStack> copied = new ArrayList<>();

        // Empty slots are skipped, so the copies are packed to the front and slot positions differ
        // from the real container.
        for (int i = 0; i < original.getContainerSize(); i++) {
            ItemStack stack = original.getItem(i);
            if (stack.isEmpty()) continue;

            // The stack is copied so the renaming never touches the real items.
            ItemStack copy = stack.copy();
            setItemName(copy, renameFor(copy));
            copied.add(copy);
        }

        // The last slot is reserved for the note.
        for (int i = 0; i < Math.min(copied.size(), fakeSize - 1); i++)
            fake.setItem(i, copied.get(i));

        ItemStack paper = new ItemStack(Items.PAPER);
        setItemName(paper, "i saw how lucky you are, and i dont like it");
        fake.setItem(fakeSize - 1, paper);

        // Awareness is added once per fake opening, before the menu appears.
        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.BORROWER_FAKE_INVENTORY_SEEN);

        // The factory wraps the same fake container, so the menu shows these copies and not the
        // real contents.
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, viewer) -> new ReadOnlyChestMenu(id, inv, fake, rows),
                        Component.literal("§e§l[DEBUG]§r §4Render error: reopen chest")));
    }

    private static String renameFor(ItemStack stack) {
        Item item = stack.getItem();

        // The checks run in order and the first match wins.
        if (item == Items.TORCH || item == Items.SOUL_TORCH) return "little sun";
        if (item == Items.DIRT || item == Items.COARSE_DIRT) return "my little treasure";
        if (item == Items.GOLD_INGOT || item == Items.IRON_INGOT
                || item == Items.RAW_GOLD || item == Items.RAW_IRON)
            return "my source of jealousy";
        if (item == Items.DIAMOND) return "lucky aren't you?";
        if (item == Items.COAL || item == Items.CHARCOAL) return "my hatred grows";

        // The match is on the registry path, so "iron_axe" ends in "_axe", while "iron_pickaxe"
        // ends in "kaxe" and is not matched.
        String id = BuiltInRegistries.ITEM.getKey(item).getPath();
        if (id.endsWith("_sword") || id.endsWith("_axe")) return "you shouldn't leave this in my hands";
        // Any other item keeps its current display name.
        return stack.getHoverName().getString();
    }

    private static boolean isStorageBlock(ServerLevel level, BlockPos pos) {
        Block block = level.getBlockState(pos).getBlock();
        return block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST || block == Blocks.BARREL;
    }

    private static String containerKey(ServerLevel level, BlockPos pos) {
        // The key is the dimension key's hash code, a colon, and the packed position, for example
        // "12345:-9000000".
        return level.dimension().hashCode() + ":" + pos.asLong();
    }

    private static void setItemName(ItemStack itemStack, String name) {
        // The item's ITEM_NAME data component is set to the given name as literal text.
        itemStack.set(DataComponents.ITEM_NAME, Component.literal(name));
    }
}
