package fr.quamevo.ponder;

import java.util.function.Consumer;

import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.minecraft.world.level.Level;

/**
 * Helpers shared across the Ponder scenes.
 */
final class CNFPonder {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private CNFPonder() {}

	/** Runs an action on the scene's world, then redraws every world section so the change shows. */
	static void run(SceneBuilder scene, Consumer<Level> action) {
		// The action runs when the instruction plays, not when the scene is built.
		scene.addInstruction(s -> {
			action.accept(s.getWorld());
			s.forEach(WorldSectionElement.class, WorldSectionElement::queueRedraw);
		});
	}
}
