package fr.quamevo.bridge;

import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import fr.quamevo.registry.CNFItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Everything that touches the server state of a bridge: building (from a {@link BridgeKitItem}
 * in the off-hand), refitting a style (with a wrench), taking it back.
 */
public final class BridgeService {

	private BridgeService() {
	}

	/**
	 * The player currently placing a track on this thread, since {@code onCurvePlaced} gets none.
	 */
	public static final ThreadLocal<Player> PLACING_PLAYER = new ThreadLocal<>();

	/** One kit per two blocks of track, at least one. */
	public static int kitCost(BezierConnection bc) {
		// Length 5.3 costs ceil(2.65) = 3 kits, and length 0.8 still costs 1.
		return Math.max(1, (int) Math.ceil(bc.getLength() / 2));
	}

	/**
	 * Called when a curve is placed: builds a bridge if the placing player holds a kit in the off-hand.
	 */
	public static void onCurvePlaced(BezierConnection curve) {
		Player player = PLACING_PLAYER.get();
		// Kits are only taken and ground scanned on the server.
		if (player == null || player.level().isClientSide)
			return;

		ItemStack offhand = player.getOffhandItem();
		if (!(offhand.getItem() instanceof BridgeKitItem kit))
			return;

		int cost = kitCost(curve);
		// Creative players pay nothing and skip the count check.
		if (!player.getAbilities().instabuild) {
			if (offhand.getCount() < cost) {
				player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.not_enough", cost)
						.withStyle(ChatFormatting.RED), true);
				return;
			}
			offhand.shrink(cost);
		}

		/* survey the ground once, when the curve is placed */
		BridgeHolder.set(curve, BridgeGroundScanner.scan(player.level(), curve, kit.material, BridgeStyle.ARCHES));
	}

	/**
	 * Click on a built track curve: a wrench cycles the style; a kit applies or replaces the
	 * material, or with shift held takes the bridge back.
	 */
	public static void handleCurveClick(ServerPlayer player, BlockPos bePos, BlockPos targetPos) {
		Level level = player.level();

		// Clicks from more than 64 blocks away are ignored; the squared distance is compared with
		// 4096.
		if (player.distanceToSqr(Vec3.atCenterOf(bePos)) > 64 * 64)
			return;

		// Both ends must be loaded before their block entities are looked up, so a click never
		// loads chunks.
		if (!level.isLoaded(bePos) || !level.isLoaded(targetPos))
			return;
		if (!(level.getBlockEntity(bePos) instanceof TrackBlockEntity be))
			return;
		if (!(level.getBlockEntity(targetPos) instanceof TrackBlockEntity other))
			return;

		BezierConnection here = be.getConnections()
				.get(targetPos);
		BezierConnection there = other.getConnections()
				.get(bePos);
		// Both track ends must point at each other, or nothing changes.
		if (here == null || there == null)
			return;

		ItemStack held = player.getMainHandItem();
		/* the primary end holds the data, the secondary one gets a reversed copy */
		BezierConnection primary = here.isPrimary() ? here : there;
		BezierConnection secondary = primary == here ? there : here;
		BridgeData current = BridgeHolder.get(primary);

		if (held.is(AllItems.WRENCH.get())) {
			// A wrench does nothing on a link with no bridge.
			if (current == null)
				return;
			BridgeStyle style = current.style()
					.next();
			/* rescan the ground with the next style */
			BridgeData styled = BridgeGroundScanner.scan(level, primary, current.material(), style);
			// Both ends are written: the primary directly, and the secondary as the reversed view.
			BridgeHolder.set(primary, styled);
			BridgeHolder.set(secondary, styled.reversed());
			be.notifyUpdate();
			other.notifyUpdate();
			player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.style", style.displayName())
					.withStyle(ChatFormatting.GOLD), true);
			AllSoundEvents.WRENCH_ROTATE.playOnServer(level, bePos, 1, 1);
			return;
		}
		if (!(held.getItem() instanceof BridgeKitItem kit))
			return;

		BridgeData result;
		Component message;

		boolean creative = player.getAbilities().instabuild;
		int cost = kitCost(primary);
		// Shift with a kit removes the bridge and refunds kits at the current cost, whatever
		// material the held kit has.
		if (player.isShiftKeyDown()) {
			if (current == null)
				return;
			if (!creative)
				giveOrDrop(player, current.material(), cost);
			result = null;
			message = Component.translatable("create_new_furnitures.bridge.removed");
		} else {
			// The same material only rescans the ground, keeps the style and is free.
			if (current != null && current.material() == kit.material) {
				result = BridgeGroundScanner.scan(level, primary, kit.material, current.style());
				message = Component.translatable("create_new_furnitures.bridge.use_wrench");
			} else {
				// A new or different material is paid in full first; when replacing, the old
				// material's kits are then refunded at the same cost.
				if (!creative) {
					if (held.getCount() < cost) {
						player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.not_enough",
										cost)
								.withStyle(ChatFormatting.RED), true);
						return;
					}
					held.shrink(cost);
					if (current != null)
						giveOrDrop(player, current.material(), cost);
				}
				// A new bridge starts with arches; a replaced one keeps its style.
				BridgeStyle style = current == null ? BridgeStyle.ARCHES : current.style();
				result = BridgeGroundScanner.scan(level, primary, kit.material, style);
				message = Component.translatable("create_new_furnitures.bridge.applied", style.displayName());
			}
		}

		BridgeHolder.set(primary, result);
		BridgeHolder.set(secondary, result == null ? null : result.reversed());

		/* sync both ends */
		be.notifyUpdate();
		other.notifyUpdate();
		player.displayClientMessage(message.copy()
				.withStyle(ChatFormatting.GOLD), true);
		level.playSound(null, bePos,
				result == null ? SoundEvents.NETHERITE_BLOCK_BREAK : SoundEvents.NETHERITE_BLOCK_PLACE,
				SoundSource.BLOCKS, 0.8f, 1.1f);
	}

	/**
	 * Gives the bridge's kits back to the player.
	 */
	public static void refundToPlayer(BezierConnection bc, Player player) {
		BridgeData data = BridgeHolder.get(bc);
		if (data != null)
			giveOrDrop(player, data.material(), kitCost(bc));
	}

	/** Drops the bridge's kits at the middle of the curve, if block drops are enabled. */
	public static void dropItems(BezierConnection bc, Level level) {
		BridgeData data = BridgeHolder.get(bc);
		// Nothing drops on the client, without a bridge, or when doBlockDrops is off.
		if (data == null || level.isClientSide || !level.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS))
			return;

		Vec3 at = bc.getPosition(0.5);
		// Drops are split into stacks of at most 64: a cost of 130 gives 64, 64 and 2.
		for (int count = kitCost(bc); count > 0; ) {
			int n = Math.min(64, count);
			ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z, kitStack(data.material(), n));
			entity.setDefaultPickUpDelay();
			level.addFreshEntity(entity);
			count -= n;
		}
	}

	private static void giveOrDrop(Player player, BridgeMaterial material, int count) {
		// Also splits into stacks of at most 64 before handing items to the inventory.
		for (int n; count > 0; count -= n) {
			n = Math.min(64, count);
			player.getInventory().placeItemBackInInventory(kitStack(material, n));
		}
	}

	private static ItemStack kitStack(BridgeMaterial material, int count) {
		return new ItemStack(CNFItems.kit(material), count);
	}
}
