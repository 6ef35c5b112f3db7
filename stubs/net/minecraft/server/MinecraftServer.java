// Stand-in for Minecraft 1.21.1 (plain): the integrated server holding the levels by dimension.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    /** The level of that dimension, made on first use. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(key));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
