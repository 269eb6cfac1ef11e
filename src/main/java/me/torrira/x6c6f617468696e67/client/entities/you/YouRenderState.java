/*
 * Humanoid render state that carries the chosen skin texture, an age with the partial tick, and a
 * per-entity distortion seed.
 */
package me.torrira.x6c6f617468696e67.client.entities.you;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

public class YouRenderState extends HumanoidRenderState {
    public Identifier texture;
    public float age;
    public float distortionSeed;
}
