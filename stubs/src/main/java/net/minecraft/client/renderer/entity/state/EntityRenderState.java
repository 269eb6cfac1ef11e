// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.entity.state;

/** What a renderer copied from an entity for one frame. */
public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    /** Ticks lived plus the partial tick. */
    public float ageInTicks;
    /** Packed block and sky light; the stand-in has no light engine, so full bright. */
    public int lightCoords = 0xF000F0;
}
