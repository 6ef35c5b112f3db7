// Stand-in for Ponder (plain): the plugins, their storyboards, and building a storyboard's scene.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<PonderStoryBoardEntry> STORYBOARDS = new ArrayList<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Host: runs every plugin's scene registration; call it once the registries are bound. */
    public static void registerAll() {
        STORYBOARDS.clear();
        for (PonderPlugin plugin : PLUGINS)
            plugin.registerScenes(new PonderSceneRegistrationHelper<>(plugin.getModId(), id -> id, STORYBOARDS));
    }

    /** Every registered storyboard, one per addStoryBoard call. */
    public static List<PonderStoryBoardEntry> getStoryBoards() {
        return STORYBOARDS;
    }

    /** The storyboards registered for one item id. */
    public static List<PonderStoryBoardEntry> getStoryBoards(ResourceLocation component) {
        return STORYBOARDS.stream().filter(e -> e.components().contains(component)).toList();
    }

    /** Host: builds the storyboard's scene (its instruction list); play() then runs it. */
    public static PonderScene createScene(PonderStoryBoardEntry entry) {
        PonderScene scene = new PonderScene(entry.namespace());
        entry.board().create(new SceneBuilder(scene), new SceneBuildingUtil());
        return scene;
    }
}
