package fr.quamevo.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.trains.track.BezierConnection;

import fr.quamevo.bridge.BridgeData;
import fr.quamevo.bridge.BridgeHolder;
import fr.quamevo.bridge.BridgeService;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries an optional {@link BridgeData} on a track curve, saved and loaded with it, plus an
 * opaque render cache that is cleared whenever the bridge changes.
 */
@Mixin(BezierConnection.class)
public abstract class BezierConnectionMixin implements BridgeHolder {

	/**
	 * Null means the curve has no bridge, and nothing is then saved.
	 */
	@Unique
	@Nullable
	private BridgeData cnf$bridge;

	/** Opaque cache for rendering; reset when the bridge changes. */
	@Unique
	@Nullable
	private Object cnf$renderCache;

	@Override
	@Nullable
	public BridgeData cnf$getBridge() {
		return cnf$bridge;
	}

	@Override
	public void cnf$setBridge(@Nullable BridgeData bridge) {
		cnf$bridge = bridge;
		// The cached render no longer matches the new bridge.
		cnf$renderCache = null;
	}

	@Override
	@Nullable
	public Object cnf$getRenderCache() {
		return cnf$renderCache;
	}

	@Override
	public void cnf$setRenderCache(@Nullable Object cache) {
		cnf$renderCache = cache;
	}

	/**
	 * Runs at TAIL, after the curve has read its own data. A missing or non-compound "CNFBridge"
	 * leaves the bridge null.
	 */
	@Inject(method = "<init>(Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/core/BlockPos;)V", at = @At("TAIL"))
	private void cnf$readBridge(CompoundTag compound, BlockPos localTo, CallbackInfo ci) {
		if (compound.contains(BridgeHolder.NBT_KEY, Tag.TAG_COMPOUND))
			cnf$bridge = BridgeData.read(compound.getCompound(BridgeHolder.NBT_KEY));
	}

	// Saves the bridge alongside the curve's own data.
	@WrapMethod(method = "write(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/nbt/CompoundTag;")
	private CompoundTag cnf$writeBridge(BlockPos localTo, Operation<CompoundTag> original) {
		// The curve writes its own data first, and the bridge is added under the same key the
		// constructor reads.
		CompoundTag tag = original.call(localTo);
		if (cnf$bridge != null && tag != null)
			tag.put(BridgeHolder.NBT_KEY, cnf$bridge.write());
		return tag;
	}

	/**
	 * The secondary connection gets the same bridge.
	 */
	@Inject(method = "secondary", at = @At("RETURN"))
	private void cnf$copyToSecondary(CallbackInfoReturnable<BezierConnection> cir) {
		// The same span, walked the other way.
		if (cnf$bridge != null)
			((BridgeHolder) (Object) cir.getReturnValue()).cnf$setBridge(cnf$bridge.reversed());
	}

	/**
	 * Clones keep the bridge.
	 */
	@Inject(method = "clone()Lcom/simibubi/create/content/trains/track/BezierConnection;", at = @At("RETURN"))
	private void cnf$copyToClone(CallbackInfoReturnable<BezierConnection> cir) {
		// The clone shares the same BridgeData object in the same direction. Its render cache is
		// cleared by setBridge.
		if (cnf$bridge != null)
			((BridgeHolder) (Object) cir.getReturnValue()).cnf$setBridge(cnf$bridge);
	}

	// The bridge's items are dropped or refunded along with the track's own.
	@Inject(method = "spawnItems", at = @At("TAIL"))
	private void cnf$dropBridgeItems(Level level, CallbackInfo ci) {
		// Runs after the track has spawned its own items.
		BridgeService.dropItems((BezierConnection) (Object) this, level);
	}

	@Inject(method = "addItemsToPlayer", at = @At("TAIL"))
	private void cnf$refundBridgeItems(Player player, CallbackInfo ci) {
		// Runs after the track has given the player its own items.
		BridgeService.refundToPlayer((BezierConnection) (Object) this, player);
	}
}
