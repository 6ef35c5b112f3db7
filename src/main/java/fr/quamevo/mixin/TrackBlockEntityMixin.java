package fr.quamevo.mixin;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import fr.quamevo.bridge.BridgeService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A curve placed by a player goes to {@link BridgeService#onCurvePlaced} before its secondary is
 * made, so the secondary copies the new bridge.
 */
@Mixin(TrackBlockEntity.class)
public abstract class TrackBlockEntityMixin {

	@Inject(method = "addConnection", at = @At("HEAD"))
	private void cnf$onCurvePlaced(BezierConnection connection, CallbackInfo ci) {
		// Only the primary end is reported, and only while a player places track.
		if (connection.isPrimary() && BridgeService.PLACING_PLAYER.get() != null)
			BridgeService.onCurvePlaced(connection);
	}
}
