// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.entity.state;

/** The render state of a villager. */
public class VillagerRenderState extends LivingEntityRenderState {
}
