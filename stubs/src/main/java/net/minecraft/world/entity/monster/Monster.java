// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A hostile mob (the stand-in's zombie). */
public class Monster extends PathfinderMob {

    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
