// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A villager. */
public class Villager extends AbstractVillager {

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
