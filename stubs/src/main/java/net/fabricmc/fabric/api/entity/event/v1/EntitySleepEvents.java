// Stand-in for Fabric API, not the real one.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

/** Fired when a living entity lies down in a bed and when it gets up. */
public final class EntitySleepEvents {
    /**
     * Only start and stop events exist in this stub, while Fabric API also has events that allow,
     * deny or change sleeping.
     */
    public static final Event<StartSleeping> START_SLEEPING = EventFactory.createArrayBacked(StartSleeping.class,
            listeners -> (entity, pos) -> {
                for (StartSleeping l : listeners) {
                    l.onStartSleeping(entity, pos);
                }
            });
    public static final Event<StopSleeping> STOP_SLEEPING = EventFactory.createArrayBacked(StopSleeping.class,
            listeners -> (entity, pos) -> {
                for (StopSleeping l : listeners) {
                    l.onStopSleeping(entity, pos);
                }
            });

    private EntitySleepEvents() {
    }

    @FunctionalInterface
    public interface StartSleeping {
        void onStartSleeping(LivingEntity entity, BlockPos sleepingPos);
    }

    @FunctionalInterface
    public interface StopSleeping {
        void onStopSleeping(LivingEntity entity, BlockPos sleepingPos);
    }
}
