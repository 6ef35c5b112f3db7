// Stand-in for Minecraft 1.21.1 (plain): an atlas that gives a placeholder sprite for any name.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new ConcurrentHashMap<>();

    /** One blank sprite per location, the same one on every call. */
    public TextureAtlasSprite getSprite(ResourceLocation location) {
        return sprites.computeIfAbsent(location, l -> new TextureAtlasSprite());
    }
}
