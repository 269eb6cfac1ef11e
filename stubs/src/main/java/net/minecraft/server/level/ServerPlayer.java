// Stand-in for Minecraft, not the real game.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import standin.Trace;

/**
 * A player on the server. What its client would show is recorded: system chat ("chat"),
 * overlay text ("overlay"), packets ("packet"), teleports ("teleport"), menus ("menu"), game
 * mode ("gamemode") and camera ("camera") changes.
 */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;
    private Entity camera = this;
    private int containerCounter;

    /** An offline-mode player: the UUID comes from the name, so it is the same every run. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    // ---- messages ----

    /** A system chat line, recorded with its format codes in front. */
    @Override
    public void sendSystemMessage(Component message) {
        Trace.record("chat", styled(message));
    }

    /** Text over the hotbar, recorded with its format codes in front. */
    public void sendOverlayMessage(Component message) {
        Trace.record("overlay", styled(message));
    }

    private static String styled(Component message) {
        StringBuilder codes = new StringBuilder();
        if (message instanceof MutableComponent m) {
            m.formats().forEach(codes::append);
        }
        return codes + message.getString();
    }

    // ---- game mode and camera ----

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) {
            return false;
        }
        gameMode = mode;
        Trace.record("gamemode", describe() + " " + mode.getName());
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source)
                || (gameMode == GameType.SPECTATOR || gameMode == GameType.CREATIVE) && !source.bypassesInvulnerability();
    }

    public Entity getCamera() {
        return camera;
    }

    /** Views the world from another entity (null is the player itself). */
    public void setCamera(Entity entity) {
        Entity next = entity == null ? this : entity;
        if (next != camera) {
            camera = next;
            Trace.record("camera", describe() + " views from " + (next == this ? "itself" : next));
        }
    }

    /** A player viewing from another entity is kept at that entity's position. */
    @Override
    public void tick() {
        super.tick();
        if (camera != this && !camera.isRemoved()) {
            setPos(camera.getX(), camera.getY(), camera.getZ());
        }
    }

    // ---- moving ----

    /** Moves to a level (another one or the same) and faces the given way; movement stops. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
            float xRot, boolean resetCamera) {
        ServerLevel from = level();
        if (from != level) {
            from.removeWithoutTrace(this);
        }
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setYHeadRot(yRot);
        setDeltaMovement(Vec3.ZERO);
        if (from != level) {
            level.addWithoutTrace(this);
        }
        if (resetCamera) {
            setCamera(this);
        }
        Trace.record("teleport", String.format(Locale.ROOT, "%s to %s (%.2f, %.2f, %.2f)", describe(),
                level.dimension().identifier(), x, y, z));
        return true;
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        teleportTo(level(), x, y, z, Set.of(), getYRot(), getXRot(), false);
    }

    // ---- menus ----

    /** Opens the provider's menu; records a "menu" line. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.slotCount(); i++) {
            if (!menu.getSlotItem(i).isEmpty()) {
                items.append(", ").append(i).append(": ").append(menu.getSlotItem(i));
            }
        }
        Trace.record("menu", describe() + " opened \"" + provider.getDisplayName().getString() + "\" " + menu.getType()
                + " (" + menu.slotCount() + " slots" + items + ")");
        return OptionalInt.of(containerCounter);
    }

    // ---- sleeping ----

    /**
     * Lies down when the block there is a bed, it is night by the level's clock (time of day 12542
     * to 23459, when the game lets a bed be used in clear weather) and not already asleep; true
     * when it did. A level without a clock has no night.
     */
    public boolean startSleepInBed(BlockPos pos) {
        long timeOfDay = level().dimensionTypeRegistration().value().defaultClock()
                .map(clock -> level().getServer().clockManager().getTotalTicks(clock) % 24000L).orElse(0L);
        if (isSleeping() || !(level().getBlockState(pos).getBlock() instanceof BedBlock) || timeOfDay < 12542L || timeOfDay > 23459L) {
            return false;
        }
        startSleeping(pos);
        return true;
    }

    // ---- looking at blocks ----

    /** A straight ray from the eyes along the look, up to {@code reach} blocks, to the first solid block. */
    public HitResult pick(double reach, float partialTick, boolean includeFluids) {
        Vec3 eye = getEyePosition();
        Vec3 look = getLookAngle();
        BlockPos previous = BlockPos.containing(eye);
        int steps = (int) Math.ceil(reach / 0.01);
        for (int i = 1; i <= steps; i++) {
            Vec3 point = eye.add(look.scale(reach * i / steps));
            BlockPos pos = BlockPos.containing(point);
            if (!pos.equals(previous) && level().getBlockState(pos).isSolid()) {
                return new BlockHitResult(point, enteredFace(previous, pos), pos, false);
            }
            previous = pos;
        }
        Vec3 end = eye.add(look.scale(reach));
        return BlockHitResult.miss(end, Direction.fromYRot(getYRot()).getOpposite(), BlockPos.containing(end));
    }

    /** The face of {@code to} that a ray coming from {@code from} goes through. */
    private static Direction enteredFace(BlockPos from, BlockPos to) {
        if (to.getY() != from.getY()) {
            return to.getY() > from.getY() ? Direction.DOWN : Direction.UP;
        }
        if (to.getX() != from.getX()) {
            return to.getX() > from.getX() ? Direction.WEST : Direction.EAST;
        }
        return to.getZ() > from.getZ() ? Direction.NORTH : Direction.SOUTH;
    }
}
