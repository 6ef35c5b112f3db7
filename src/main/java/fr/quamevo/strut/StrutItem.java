/*
 * Drives the two-click placement of a strut. The first use on a block stores an anchor (dimension
 * id, packed position, facing) in the stack's custom data. The second use checks the pair with
 * problem and, on the server, calls Struts.join, clears the stored anchor, consumes one item and
 * plays a place sound. Sneaking clears a pending anchor, either against a block in useOn or in the
 * air in use. World and stack changes happen only on the server, while the client returns the
 * matching sided result.
 */
package fr.quamevo.strut;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Un premier clic droit mémorise l'extrémité de départ, un second pose la
 * poutre jusqu'à l'extrémité visée. Accroupi, on annule l'extrémité en attente.
 */
public class StrutItem extends Item {
	/**
	 * Key of the compound holding the pending anchor inside the stack's custom data.
	 */
	private static final String KEY = "CNFStrutFrom";

	private final StrutWood wood;

	public StrutItem(Properties properties, StrutWood wood) {
		super(properties);
		this.wood = wood;
	}

	public StrutWood wood() {
		return wood;
	}

	/**
	 * L'extrémité en attente dans cet item, ou null s'il n'y en a pas ou
	 * qu'elle a été choisie dans une autre dimension.
	 */
	@Nullable
	public static Struts.Anchor pending(ItemStack stack, Level level) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if (data == null || !data.contains(KEY)) return null;
		CompoundTag tag = data.copyTag().getCompound(KEY);
		// An anchor saved in another dimension reads as absent here, but its tag stays in the
		// stack until setPending clears it.
		if (!tag.getString("Dim").equals(level.dimension().location().toString())) return null;
		return new Struts.Anchor(
				BlockPos.of(tag.getLong("Pos")),
				Direction.from3DDataValue(tag.getByte("Facing")));
	}

	/**
	 * A null anchor removes the key; otherwise any earlier anchor is overwritten, together with
	 * the current dimension id.
	 */
	private static void setPending(ItemStack stack, @Nullable Struts.Anchor anchor, Level level) {
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
			if (anchor == null) {
				tag.remove(KEY);
			} else {
				CompoundTag from = new CompoundTag();
				from.putString("Dim", level.dimension().location().toString());
				from.putLong("Pos", anchor.pos().asLong());
				from.putByte("Facing", (byte) anchor.facing().get3DDataValue());
				tag.put(KEY, from);
			}
		});
	}

	/**
	 * La clé du message expliquant pourquoi on ne peut pas relier ces deux
	 * extrémités, ou null si c'est possible.
	 */
	@Nullable
	public String problem(Level level, Struts.Anchor from, Struts.Anchor to) {
		// Checks run in order and the first failure returns its key, which message turns into a
		// translation key.
		if (from.pos().equals(to.pos()))
			return "same";
		if (!Struts.canHold(level, from.pos(), from.facing()) || !Struts.canHold(level, to.pos(), to.facing()))
			return "cant_attach";
		if (!sameWoodOrFree(level, from.pos()) || !sameWoodOrFree(level, to.pos()))
			return "other_wood";

		Vec3 a = Struts.beamEnd(from.pos(), from.facing());
		Vec3 b = Struts.beamEnd(to.pos(), to.facing());
		Vec3 d = b.subtract(a);
		// Distance is measured between beam ends, not block centres, and the 1e-6 margin lets
		// exactly 16 pass. Two UP anchors at y=0 and y=16 have ends at 0.125 and 16.125, giving
		// 16, which is accepted.
		if (d.length() > Struts.MAX_LENGTH + 1e-6) return "too_far";

		// Chaque extrémité doit voir l'autre du côté vers lequel elle est orientée.
		Vec3 n1 = Vec3.atLowerCornerOf(from.facing().getNormal());
		Vec3 n2 = Vec3.atLowerCornerOf(to.facing().getNormal());
		// A zero dot product is allowed, so perpendicular facings pass. For an UP anchor at y=5
		// and a target at y=0, d·n1 is -5, so the pair is rejected.
		if (d.dot(n1) < -1e-6 || d.reverse().dot(n2) < -1e-6)
			return "wrong_side";

		// Only the first end is checked, since join records each link on both sides.
		if (level.getBlockEntity(from.pos()) instanceof StrutBlockEntity be && be.links().containsKey(to.pos()))
			return "already";
		return null;
	}

	private boolean sameWoodOrFree(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		// A cell without a strut is acceptable; an existing strut must be this item's own wood
		// block.
		return !(state.getBlock() instanceof StrutBlock) || state.is(wood.block.get());
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		Player player = context.getPlayer();
		ItemStack stack = context.getItemInHand();
		Struts.Anchor from = pending(stack, level);

		if (player != null && player.isShiftKeyDown()) {
			// With nothing pending, PASS lets the sneaking click fall through to other handling.
			if (from == null) return InteractionResult.PASS;
			if (!level.isClientSide) {
				setPending(stack, null, level);
				player.displayClientMessage(message("cancelled"), true);
			}
			return InteractionResult.sidedSuccess(level.isClientSide);
		}

		Struts.Anchor target = Struts.target(level, context.getClickedPos(), context.getClickedFace());
		if (target == null) {
			if (player != null && !level.isClientSide) player.displayClientMessage(message("cant_attach"), true);
			return InteractionResult.FAIL;
		}
		// The first click only remembers the target; no block is placed yet.
		if (from == null) {
			if (!level.isClientSide) {
				setPending(stack, target, level);
				if (player != null) player.displayClientMessage(message("first"), true);
			}
			return InteractionResult.sidedSuccess(level.isClientSide);
		}

		String problem = problem(level, from, target);
		if (problem != null) {
			if (player != null && !level.isClientSide) player.displayClientMessage(message(problem), true);
			return InteractionResult.FAIL;
		}

		if (!level.isClientSide) {
			// The anchor is cleared only after placing, and the sound is read from the block now
			// at the target, so it is the strut's own sound type.
			place(level, from, target);
			setPending(stack, null, level);
			stack.consume(1, player);
			// Son de pose du bloc à l'extrémité visée.
			BlockState placed = level.getBlockState(target.pos());
			SoundType sound = placed.getSoundType(level, target.pos(), player);
			level.playSound(null, target.pos(), sound.getPlaceSound(), SoundSource.BLOCKS,
					(sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	/**
	 * Accroupi, dans le vide, annule l'extrémité en attente.
	 */
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (player.isShiftKeyDown() && pending(stack, level) != null) {
			if (!level.isClientSide) {
				setPending(stack, null, level);
				player.displayClientMessage(message("cancelled"), true);
			}
			return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
		}
		return InteractionResultHolder.pass(stack);
	}

	/**
	 * La forme d'une extrémité déjà posée, sinon {@link StrutShape#SQUARE_4}.
	 */
	public static StrutShape shapeFor(Level level, Struts.Anchor from, Struts.Anchor to) {
		// The first end is looked at first, so when both ends exist its shape wins; a new beam
		// joins existing plates with their current shape.
		for (Struts.Anchor a : List.of(from, to)) {
			BlockState state = level.getBlockState(a.pos());
			if (state.getBlock() instanceof StrutBlock)
				return state.getValue(StrutBlock.SHAPE);
		}
		return StrutShape.SQUARE_4;
	}

	private void place(Level level, Struts.Anchor from, Struts.Anchor to) {
		// join places only the missing end blocks, so the shape is applied only to new blocks.
		Struts.join(level, wood.block.get(), from, to, shapeFor(level, from, to));
	}

	private static Component message(String key) {
		return Component.translatable("create_new_furnitures.strut." + key);
	}
}
