// Stand-in for Minecraft 1.21.1 (plain): a blank placeholder sprite covering the whole atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    /** The placeholder spans u and v 0 to 1, so a fraction maps to itself. */
    public float getU(float fraction) {
        return fraction;
    }

    public float getV(float fraction) {
        return fraction;
    }
}
