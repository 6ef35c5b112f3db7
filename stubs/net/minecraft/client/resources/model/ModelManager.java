// Stand-in for Minecraft 1.21.1 (plain): hands out texture atlases by location.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();

    public TextureAtlas getAtlas(ResourceLocation location) {
        // Any location gets a new atlas here. The game has only the atlases loaded from its
        // resources.
        return atlases.computeIfAbsent(location, l -> new TextureAtlas());
    }
}
