// Stand-in for Catnip (plain): a transformable model buffer; the blank placeholder art is one unit quad.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SuperByteBuffer {
    /** The placeholder: a flat unit square through the block centre, facing up. */
    private static final float[][] QUAD = {{0, 0.5f, 0}, {0, 0.5f, 1}, {1, 0.5f, 1}, {1, 0.5f, 0}};

    private final Matrix4f transforms = new Matrix4f();
    private final Matrix3f normals = new Matrix3f();
    private int light;
    private int overlay = OverlayTexture.NO_OVERLAY;

    /** Turns about the block centre around the direction's axis. */
    public SuperByteBuffer rotateCentered(float radians, Direction axis) {
        return rotateCentered(new Quaternionf().rotateAxis(radians, axis.getStepX(), axis.getStepY(), axis.getStepZ()));
    }

    public SuperByteBuffer rotateCentered(Quaternionf q) {
        transforms.translate(0.5f, 0.5f, 0.5f).rotate(q).translate(-0.5f, -0.5f, -0.5f);
        normals.rotate(q);
        return this;
    }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    public SuperByteBuffer overlay(int overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Writes the placeholder quad through the pose and this buffer's transforms. */
    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        Matrix4f pose = new Matrix4f(poseStack.last().pose()).mul(transforms);
        Vector3f normal = new Matrix3f(poseStack.last().normal()).mul(normals).transform(new Vector3f(0, 1, 0)).normalize();
        for (float[] c : QUAD) {
            Vector3f p = pose.transformPosition(c[0], c[1], c[2], new Vector3f());
            consumer.addVertex(p.x, p.y, p.z).setColor(255, 255, 255, 255).setUv(c[0], c[2])
                    .setOverlay(overlay).setLight(light).setNormal(normal.x, normal.y, normal.z);
        }
    }
}
