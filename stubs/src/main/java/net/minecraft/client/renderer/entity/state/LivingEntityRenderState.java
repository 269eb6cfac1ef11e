// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.entity.state;

/** The render state of a living entity: body turn, head look, and size scale. */
public class LivingEntityRenderState extends EntityRenderState {
    /** Body yaw in degrees. */
    public float bodyRot;
    /** Head yaw relative to the body, in degrees. */
    public float yRot;
    /** Head pitch in degrees. */
    public float xRot;
    public float scale = 1;
}
