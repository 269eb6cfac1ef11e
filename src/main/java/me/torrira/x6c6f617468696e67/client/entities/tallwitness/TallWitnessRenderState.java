/*
 * Living-entity render state with an extra age that the tall witness renderer sets every frame.
 */
package me.torrira.x6c6f617468696e67.client.entities.tallwitness;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class TallWitnessRenderState extends LivingEntityRenderState {
    public float age;
}
