package me.torrira.x6c6f617468696e67.client.entities.tallwitness;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * One tall, flat body that sways slowly about its feet.
 *
 * <p>The renderer draws it at {@link TallWitnessRenderer#MODEL_SCALE} (0.08), so the body is
 * modelled 12.5 times the entity's 0.8 by 3.0 block size: 160 model pixels wide and 600 high
 * (16 model pixels per block). It has no depth, like a card standing upright.</p>
 */
public class TallWitnessModel extends EntityModel<TallWitnessRenderState> {
    private static final int WIDTH = 160;
    private static final int HEIGHT = 600;

    private final ModelPart body;

    public TallWitnessModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
    }

    /**
     * The layer registered as ModModelLayers.TALL_WITNESS. The body's pivot is at its feet, at
     * y 24 where renderers put the ground, so it stands on the ground and sways from there. The
     * texture size equals the front face, so the front shows the whole texture; the back face
     * lies just right of it (u 1 to 2) and so repeats the same picture.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild(
                "body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-WIDTH / 2.0f, -HEIGHT, 0.0f, WIDTH, HEIGHT, 0.0f),
                PartPose.offset(0.0f, 24.0f, 0.0f)
        );
        return LayerDefinition.create(mesh, WIDTH, HEIGHT);
    }

    @Override
    public void setupAnim(TallWitnessRenderState state) {
        super.setupAnim(state);
        // Two slow waves of different periods, so the sway never settles into a plain
        // back-and-forth. 0.03 radians tips the 3-block top about 9 cm aside.
        float age = state.age;
        body.zRot = (float) Math.sin(age * 0.05f) * 0.03f;
        body.xRot = (float) Math.sin(age * 0.037f + 1.3f) * 0.015f;
    }
}
