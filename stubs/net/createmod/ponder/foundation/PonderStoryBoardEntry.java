// Stand-in for Ponder (plain): one registered storyboard and the item ids it covers.
package net.createmod.ponder.foundation;

import java.util.List;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public record PonderStoryBoardEntry(PonderStoryBoard board, String namespace, ResourceLocation schematicLocation,
        List<ResourceLocation> components) {
}
