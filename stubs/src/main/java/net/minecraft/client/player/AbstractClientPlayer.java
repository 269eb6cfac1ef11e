// Stand-in for Minecraft, not the real game.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A player as the client sees it. It has no downloaded skin, so it wears the default skin,
 * which the stand-in's resource manager supplies.
 */
public class AbstractClientPlayer extends Player {
    private static final PlayerSkin DEFAULT_SKIN = new PlayerSkin(
            new PlayerSkin.Texture(ResourceManager.DEFAULT_SKIN, ResourceManager.DEFAULT_SKIN));

    public AbstractClientPlayer(Level level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    public PlayerSkin getSkin() {
        return DEFAULT_SKIN;
    }
}
