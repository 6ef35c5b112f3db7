// Stand-in for Minecraft 1.21.1 (plain): a baked model; only whether it is drawn in 3D.
package net.minecraft.client.resources.model;

public interface BakedModel {
    boolean isGui3d();
}
