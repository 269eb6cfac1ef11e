/*
 * A villager that appears a few blocks behind one chosen player, stands still watching them, and
 * disappears after 300 seconds or once that player is gone. spawnAtPlayer picks the spot, records
 * the target's UUID and plays a knock sound. Each server tick resolves that UUID through the
 * server's player list, turns toward the player and halts pathing. When the target right-clicks or
 * hits it, HollowVillagerCurse is activated and the entity is removed. Clicks and hits from other
 * players do nothing, and it never takes damage.
 */
package me.torrira.x6c6f617468696e67.entities.hollowvillager;

import java.util.UUID;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

public class HollowVillagerEntity extends Villager {

    public static final Identifier HOLLOW_VILLAGER_ID =
            Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "hollow_villager");

    /**
     * 20 × 300 = 6000 ticks, five minutes; the check in tick is strict, so removal happens on tick
     * 6001.
     */
    private static final int MAX_LIFE_TICKS = 20 * 300;

    private int lifeTicks = 0;
    /**
     * Only the UUID is kept, so the target is looked up again each tick and may be in any level.
     */
    private UUID targetUuid;

    public HollowVillagerEntity(EntityType<? extends Villager> type, Level level) {
        super(type, level);

        // Set for every instance; shouldShowName returning true keeps the "???" label shown.
        setCustomName(Component.literal("???"));
        setCustomNameVisible(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    // Spawns behind the player, trying increasing distances until a collision-free spot is found.
    public static boolean spawnAtPlayer(
            ServerLevel level,
            ServerPlayer player,
            EntityType<HollowVillagerEntity> entityType
    ) {
        ResourceKey<Level> currentDim = level.dimension();

        // Only the overworld, nether and end allow a spawn; in any other dimension, void street
        // included, the result is false.
        if (currentDim != Level.OVERWORLD
                && currentDim != Level.NETHER
                && currentDim != Level.END) {
            return false;
        }

        // Only the yaw is used, so the spot is 8 to 12 blocks behind the player horizontally
        // whatever their pitch. Y is then the player's Y.
        Vec3 lookDirection = Vec3.directionFromRotation(0.0F, player.getYRot());

        int minDistance = 8;
        int maxDistance = 12;

        // Example: a player at (100, 64, 100) with yaw 0 looks toward +Z, so the candidates are z
        // = 92, 91, 90, 89 and 88 at x = 100, y = 64.
        for (int distance = minDistance; distance <= maxDistance; distance++) {
            Vec3 spawnPos = player.position().subtract(lookDirection.scale(distance));

            // A new entity is built per attempt; those that fail the collision test are never
            // added.
            HollowVillagerEntity entity = new HollowVillagerEntity(entityType, level);
            entity.setTargetPlayer(player);
            entity.setPos(spawnPos.x, player.getY(), spawnPos.z);

            // The player's yaw plus 180 turns it to face back toward the player.
            float yaw = player.getYRot() + 180.0f;
            entity.setYRot(yaw);
            entity.setYHeadRot(yaw);
            entity.setYBodyRot(yaw);

            // The first free spot ends the loop even if addFreshEntity then refuses the entity;
            // farther distances are not tried.
            if (level.noCollision(entity)) {
                boolean added = level.addFreshEntity(entity);

                if (added) {
                    entity.onSpawn(player, level);
                }

                return added;
            }
        }

        return false;
    }

    public void setTargetPlayer(ServerPlayer player) {
        this.targetUuid = player.getUUID();
    }

    public boolean targetsPlayer(ServerPlayer player) {
        return targetUuid != null && targetUuid.equals(player.getUUID());
    }

    @Override
    public void tick() {
        super.tick();

        if (level().isClientSide()) {
            return;
        }

        if (!(level() instanceof ServerLevel level)) {
            return;
        }

        this.lifeTicks++;

        ServerPlayer target = findTargetPlayer(level);

        // An offline target gives null, so the villager vanishes as soon as its player leaves,
        // silently, since vanish cannot find the player either.
        if (target == null || target.isDeadOrDying() || target.isSpectator()) {
            vanish();
            return;
        }

        lookAt(target, 35.0f, 35.0f);

        // Stopped every tick so the villager's own behaviour never moves it; it only turns.
        getNavigation().stop();

        // Checked last, so on its final tick it still turns toward the target before vanishing.
        if (lifeTicks > MAX_LIFE_TICKS) {
            vanish();
        }
    }

    @Override
    public @NonNull InteractionResult mobInteract(@NonNull Player player, @NonNull InteractionHand hand) {
        // Every path returns SUCCESS and super is never called, so the villager's own interaction
        // handling never runs.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }

        if (!targetsPlayer(serverPlayer)) {
            return InteractionResult.SUCCESS;
        }

        HollowVillagerCurse.activateFromEntity(serverPlayer, this);
        // false skips the creak sound, unlike removal after a hit.
        vanish(false);
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean hurtServer(@NonNull ServerLevel level, @NonNull DamageSource source, float amount) {
        // getEntity is the responsible entity, so an arrow shot by the target counts too; mobs and
        // environmental damage are ignored.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            return false;
        }

        if (!targetsPlayer(player)) {
            return false;
        }

        HollowVillagerCurse.activateFromEntity(player, this);
        vanish();
        // Always false with no super call, so this entity never takes damage.
        return false;
    }

    @Override
    public boolean shouldShowName() {
        return true;
    }

    private ServerPlayer findTargetPlayer(ServerLevel level) {
        if (targetUuid == null) {
            return null;
        }

        // Searches the whole server rather than this level; null when that player is not online.
        return level.getServer().getPlayerList().getPlayer(targetUuid);
    }

    private void onSpawn(ServerPlayer player, ServerLevel level) {
        SoundUtil.playAtEntity(
                this,
                ModSounds.YOU_GLASS_KNOCK,
                1.0f,
                SoundUtil.randomPitch(level, 0.85f, 1.10f)
        );

        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.HOLLOW_WINDOW_KNOCK);
    }

    private void vanish() {
        vanish(true);
    }

    /**
     * The creak plays only when the target is online and playSound is true; discard runs in every
     * case.
     */
    private void vanish(boolean playSound) {
        if (level() instanceof ServerLevel level) {
            ServerPlayer player = findTargetPlayer(level);

            if (player != null && playSound) {
                SoundUtil.playAroundPlayer(
                        player,
                        ModSounds.YOU_WOOD_CREAK_ALT,
                        16.0,
                        0.8f,
                        SoundUtil.randomPitch(level, 0.85f, 1.10f)
                );
            }
        }

        discard();
    }
}
