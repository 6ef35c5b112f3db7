package fr.quamevo.lamp;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One segment of a lamp's arm, running along a horizontal axis.
 *
 * <p>{@link #END} selects the segment's shape: a plain bar, a bar meeting a riser at either end,
 * or a free tip at either end. {@link #HOOK} marks that a hanging lantern is directly below.
 */
public class LampArmBlock extends LampPieceBlock {

	/** The shape variant of a segment. */
	public enum End implements StringRepresentable {
		// A plain bar across the whole block.
		NONE,
		// Bar on the low side, meeting a riser.
		POS,
		// Riser, with the bar on the high side.
		NEG,
		// Free tip on the low side.
		TIP_POS,
		// Free tip on the high side.
		TIP_NEG;

		/** A riser end or a tip, on the positive or the negative side. */
		public static End free(boolean riser, boolean positive) {
			// For example, free(true, false) gives NEG, and free(false, true) gives TIP_POS.
			return riser ? (positive ? POS : NEG) : (positive ? TIP_POS : TIP_NEG);
		}

		/** Whether this segment carries a riser. */
		public boolean riser() {
			return this == POS || this == NEG;
		}

		@Override
		public String getSerializedName() {
			// Locale.ROOT keeps names such as "tip_pos" the same under any default locale, since
			// block state values must be lowercase.
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
	public static final EnumProperty<End> END = EnumProperty.create("end", End.class);
	/** A hanging lantern is directly below this block. */
	public static final BooleanProperty HOOK = BooleanProperty.create("hook");

	/** The small peg a lantern hangs from. */
	private static final VoxelShape PEG = Block.box(7, 0, 7, 9, 6, 9);

	public LampArmBlock(BlockBehaviour.Properties properties, LampWood wood) {
		super(properties, wood);
		registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.X)
			.setValue(END, End.NONE).setValue(HOOK, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// All three must be registered here, or the setValue calls in the constructor and
		// elsewhere would throw.
		super.createBlockStateDefinition(builder.add(AXIS, END, HOOK));
	}

	/** A bar {@code y0..y1} tall and {@code c0..c1} along the axis, 4 pixels thick across it. */
	private static VoxelShape box(boolean z, double c0, double y0, double c1, double y1) {
		// Along Z the bar spans c0..c1 in z and 6..10 in x; along X the two are swapped.
		return z ? Block.box(6, y0, c0, 10, y1, c1) : Block.box(c0, y0, 6, c1, y1, 10);
	}

	@Override
	protected VoxelShape makeShape(BlockState state) {
		boolean z = state.getValue(AXIS) == Direction.Axis.Z;
		// The riser is a 4x4 column from y 6 to the top, centred on the block.
		VoxelShape body = box(z, 6, 6, 10, 16);
		VoxelShape shape = switch (state.getValue(END)) {
			case NONE -> box(z, 0, 6, 16, 10);
			// POS joins the bar at 0..6 to the riser at 6..10, so the arm runs unbroken from 0 to
			// 10.
			case POS -> Shapes.or(box(z, 0, 6, 6, 10), body);
			case NEG -> Shapes.or(body, box(z, 10, 6, 16, 10));
			// A tip stops at the riser's far edge, 10 on the positive side or 6 on the negative
			// side.
			case TIP_POS -> box(z, 0, 6, 10, 10);
			case TIP_NEG -> box(z, 6, 6, 16, 10);
		};
		return (state.getValue(HOOK) ? Shapes.or(shape, PEG) : shape).optimize();
	}

	/**
	 * HOOK turns true only once a lantern already hangs below, so support cannot depend on it.
	 */
	@Override
	protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
		// Always include the peg so a lantern can hang from any segment.
		return Shapes.or(getShape(state, level, pos, CollisionContext.empty()), PEG);
	}

	@Override
	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour,
		LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
		// Only the block below matters. A standing lantern does not count, and the instanceof
		// check guards the HANGING lookup on other blocks.
		if (direction == Direction.DOWN) // a lantern hanging below this block
			state = state.setValue(HOOK, neighbour.getBlock() instanceof LanternBlock
				&& neighbour.getValue(LanternBlock.HANGING));
		// Changes from any other side leave the state as it is.
		return state;
	}

	@Override
	protected Change wrenched(Lamp lamp, BlockState state, boolean sneaking) {
		// Sneaking does nothing here; otherwise the whole lamp is reshaped.
		return sneaking ? null : Change.reshape(lamp);
	}

	/**
	 * Clicking the upper half of a plain bar or a tip still places the lantern below.
	 */
	@Override
	protected BlockPos lanternPlace(BlockState state, BlockPos pos,
		BlockHitResult hit) {
		// Clicking the upper half of a riser places above it; otherwise below.
		return state.getValue(END).riser() && clickedHigh(pos, hit) ? pos.above() : pos.below();
	}
}
