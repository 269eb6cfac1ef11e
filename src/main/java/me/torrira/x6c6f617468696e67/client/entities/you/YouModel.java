/*
 * Humanoid model that jitters and warps its parts each frame, driven by the age and seed in the
 * render state. setupAnim first lets the humanoid parent pose the limbs. It then adds fast sine
 * and cosine offsets to the rotations and sets stretched per-axis scales on the head, body, arms
 * and legs. The seed shifts the phase of every wave, so entities with different seeds twitch out
 * of step.
 */
package me.torrira.x6c6f617468696e67.client.entities.you;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

public class YouModel extends HumanoidModel<YouRenderState> {
    public YouModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(YouRenderState state) {
        super.setupAnim(state);
        resetDistortion();

        float age = state.age;
        float seed = state.distortionSeed;

        // Rotations are added on top of the pose from super.setupAnim, so each offset swings
        // around the normal pose. Age is counted in ticks, so a factor of 25 moves the phase by 25
        // radians per tick, and the motion reads as erratic twitching rather than a smooth wave.
        body.yRot += (float) Math.sin(age * 25.0f + seed) * 0.10f;

        head.yRot += (float) Math.cos(age * 31.0f + seed) * 0.18f;
        head.xRot += (float) Math.sin(age * 29.0f + seed) * 0.08f;
        head.zRot += (float) Math.sin(age * 33.0f + seed) * 0.10f;

        leftArm.xRot += (float) Math.sin(age * 37.0f + seed) * 0.13f;
        rightArm.xRot += (float) Math.cos(age * 41.0f + seed) * 0.13f;
        leftArm.zRot += (float) Math.cos(age * 33.0f + seed) * 0.10f;
        rightArm.zRot += (float) Math.sin(age * 39.0f + seed) * 0.10f;

        leftLeg.xRot += (float) Math.sin(age * 43.0f + seed) * 0.045f;
        rightLeg.xRot += (float) Math.cos(age * 47.0f + seed) * 0.045f;

        // Three slower shared waves drive all the scale changes, so the parts swell and shrink
        // together.
        float pulseA = (float) Math.sin(age * 5.0f + seed);
        float pulseB = (float) Math.cos(age * 7.0f + seed);
        float twitch = (float) Math.sin(age * 19.0f + seed);

        // Scales are assigned rather than added: each is a lopsided base plus a small wave. The
        // head's height stays between 1.185 and 1.255, roughly a fifth taller than normal.
        head.xScale = 0.88f + pulseA * 0.02f;
        head.yScale = 1.22f + pulseB * 0.035f;
        head.zScale = 1.06f + twitch * 0.025f;

        body.xScale = 0.94f + pulseB * 0.02f;
        body.yScale = 1.06f + pulseA * 0.025f;
        body.zScale = 0.90f + twitch * 0.02f;

        leftArm.xScale = 0.82f + pulseB * 0.015f;
        leftArm.yScale = 1.18f + pulseA * 0.03f;
        leftArm.zScale = 0.88f + twitch * 0.02f;

        rightArm.xScale = 1.14f + pulseA * 0.025f;
        rightArm.yScale = 0.92f + pulseB * 0.02f;
        rightArm.zScale = 1.08f + twitch * 0.02f;

        leftLeg.xScale = 0.88f + pulseA * 0.015f;
        leftLeg.yScale = 1.10f + pulseB * 0.025f;
        leftLeg.zScale = 0.92f + twitch * 0.015f;

        rightLeg.xScale = 1.08f + pulseB * 0.02f;
        rightLeg.yScale = 0.96f + pulseA * 0.02f;
        rightLeg.zScale = 1.04f + twitch * 0.015f;

        // Extra twists on axes not touched above, at lower frequencies so they drift more slowly
        // than the first set.
        leftArm.yRot += (float) Math.sin(age * 11.0f + seed) * 0.10f;
        rightArm.yRot += (float) Math.cos(age * 13.0f + seed) * 0.10f;
        leftLeg.zRot += (float) Math.sin(age * 9.0f + seed) * 0.045f;
        rightLeg.zRot += (float) Math.cos(age * 10.0f + seed) * 0.045f;
    }

    private void resetDistortion() {
        resetScale(head);
        resetScale(body);
        resetScale(rightArm);
        resetScale(leftArm);
        resetScale(rightLeg);
        resetScale(leftLeg);
    }

    private void resetScale(ModelPart part) {
        part.xScale = 1f;
        part.yScale = 1f;
        part.zScale = 1f;
    }
}
