// Stand-in for Minecraft 1.21.1 (plain): a level's saved data by name, kept as NBT in memory instead of files.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** What {@link #save} wrote, by name: the stand-in for the data files. */
    public final Map<String, CompoundTag> files;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> files, HolderLookup.Provider registries) {
        this.files = files;
        this.registries = registries;
    }

    /** The loaded data, else the data read from its file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> files.containsKey(n)
                ? factory.deserializer().apply(files.get(n).copy(), registries)
                : factory.constructor().get());
    }

    /** Writes every dirty data to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            files.put(name, data.save(new CompoundTag(), registries));
            data.setDirty(false);
        });
    }
}
