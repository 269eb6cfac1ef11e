// Stand-in for Minecraft, not the real game.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** Head (with hat), body, two arms and two legs, on a 64x64 skin layout. */
public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    private static final float DEG = (float) (Math.PI / 180);
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** The humanoid parts; yOffset moves them all down, in model pixels. */
    public static MeshDefinition createMesh(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8, deformation),
                PartPose.offset(0, yOffset, 0));
        head.addOrReplaceChild("hat",
                CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8, deformation.extend(0.5F)),
                PartPose.ZERO);
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4, deformation),
                PartPose.offset(0, yOffset, 0));
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(40, 16).addBox(-3, -2, -2, 4, 12, 4, deformation),
                PartPose.offset(-5, 2 + yOffset, 0));
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, 4, 12, 4, deformation),
                PartPose.offset(5, 2 + yOffset, 0));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4, deformation),
                PartPose.offset(-1.9F, 12 + yOffset, 0));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4, deformation),
                PartPose.offset(1.9F, 12 + yOffset, 0));
        return mesh;
    }

    /** Resets the pose, turns the head to the look direction and lets the arms sway while idle. */
    @Override
    public void setupAnim(T state) {
        // Unlike the game's HumanoidModel, this stub poses only the head look and the idle arm
        // sway; arms and legs do not swing while walking.
        super.setupAnim(state);
        head.yRot = state.yRot * DEG;
        head.xRot = state.xRot * DEG;
        float sway = state.ageInTicks;
        rightArm.zRot += (float) Math.cos(sway * 0.09F) * 0.05F + 0.05F;
        leftArm.zRot -= (float) Math.cos(sway * 0.09F) * 0.05F + 0.05F;
        rightArm.xRot += (float) Math.sin(sway * 0.067F) * 0.05F;
        leftArm.xRot -= (float) Math.sin(sway * 0.067F) * 0.05F;
    }
}
