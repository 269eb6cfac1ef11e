// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** The render types the stand-in uses. */
public final class RenderTypes {
    private RenderTypes() {
    }

    /** Opaque entity geometry with the given texture. */
    public static RenderType entitySolid(Identifier texture) {
        return new RenderType("entity_solid", texture);
    }

    /** Entity geometry with cut-out transparency, both sides drawn. */
    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }
}
