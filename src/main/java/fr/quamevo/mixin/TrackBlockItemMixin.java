package fr.quamevo.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.trains.track.TrackBlockItem;

import fr.quamevo.bridge.BridgeService;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Tells {@link BridgeService#onCurvePlaced} who is placing track: the player is kept while the
 * track item is used, and cleared after.
 */
@Mixin(TrackBlockItem.class)
public abstract class TrackBlockItemMixin {

	@WrapMethod(method = "useOn")
	private InteractionResult cnf$keepPlacingPlayer(UseOnContext context, Operation<InteractionResult> original) {
		BridgeService.PLACING_PLAYER.set(context.getPlayer());
		try {
			return original.call(context);
		} finally {
			BridgeService.PLACING_PLAYER.remove();
		}
	}
}
