// Stand-in for Ponder (plain): records storyboards for the components (item ids) they cover.
package net.createmod.ponder.api.registration;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    private final String namespace;
    private final Function<T, ResourceLocation> keyGen;
    private final List<PonderStoryBoardEntry> entries;

    public PonderSceneRegistrationHelper(String namespace, Function<T, ResourceLocation> keyGen,
            List<PonderStoryBoardEntry> entries) {
        this.namespace = namespace;
        this.keyGen = keyGen;
        this.entries = entries;
    }

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) {
        return new MultiSceneBuilder(Arrays.stream(components).map(keyGen).toList());
    }

    public class MultiSceneBuilder {
        private final List<ResourceLocation> components;

        MultiSceneBuilder(List<ResourceLocation> components) {
            this.components = components;
        }

        /** The schematic path is looked up under the plugin's namespace. */
        public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
            entries.add(new PonderStoryBoardEntry(storyBoard, namespace,
                    ResourceLocation.fromNamespaceAndPath(namespace, schematicPath), components));
            return this;
        }
    }
}
