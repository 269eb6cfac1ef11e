// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

/** Where the camera is for the frame. */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
}
