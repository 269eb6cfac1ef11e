// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.entity.state;

/** The render state HumanoidModel poses from. */
public class HumanoidRenderState extends LivingEntityRenderState {
}
