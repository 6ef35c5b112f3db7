// Stand-in for Ponder (plain): a function that builds a scene.
package net.createmod.ponder.api.scene;

@FunctionalInterface
public interface PonderStoryBoard {
    void create(SceneBuilder scene, SceneBuildingUtil util);
}
