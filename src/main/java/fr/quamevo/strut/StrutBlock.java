/*
 * Places the end of a beam against a wall, with FACING over all six directions and a SHAPE for the
 * cross-section, while a StrutBlockEntity keeps the positions of the other ends it is linked to. A
 * wrench runs a breadth-first walk over those links, setting every reachable end to the next shape
 * of the clicked one. When an end is removed on the server it unlinks itself from each linked end
 * and removes any end left with no links. It drops one beam item per link, unless a creative break
 * or an orphan removal set noDrops first.
 */
package fr.quamevo.strut;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import fr.quamevo.registry.CNFStruts;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Extrémité d'une poutre : une plaque contre le mur, d'où partent les poutres
 * vers les autres extrémités reliées.
 */
public class StrutBlock extends Block implements EntityBlock, IWrenchable {
	/**
	 * La face opposée au mur, vers laquelle l'extrémité est tournée.
	 */
	public static final DirectionProperty FACING = BlockStateProperties.FACING;
	public static final EnumProperty<StrutShape> SHAPE = EnumProperty.create("shape", StrutShape.class);

	/**
	 * Gives the beam item for drops and for pick-block.
	 */
	private final StrutWood wood;

	public StrutBlock(Properties properties, StrutWood wood) {
		super(properties);
		this.wood = wood;
		registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP).setValue(SHAPE, StrutShape.SQUARE_4));
	}

	public StrutWood wood() {
		return wood;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Only these two properties make up the state.
		builder.add(FACING, SHAPE);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Block.box divides by 16, so the plate's bounds are read as pixel values.
		AABB plate = Struts.plate(state.getValue(FACING), state.getValue(SHAPE));
		return Block.box(plate.minX, plate.minY, plate.minZ, plate.maxX, plate.maxY, plate.maxZ);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new StrutBlockEntity(CNFStruts.STRUT_ENTITY.get(), pos, state);
	}

	/**
	 * La clé à molette passe à la forme suivante, pour cette extrémité et
	 * toutes celles qui lui sont reliées, de proche en proche.
	 */
	@Override
	public InteractionResult onWrenched(BlockState state, UseOnContext context) {
		Level level = context.getLevel();
		// The client only reports success; the change is made on the server and sent out.
		if (level.isClientSide) return InteractionResult.SUCCESS;
		// The shape comes from the clicked end alone, so linked ends that had other shapes all end
		// up on this one; a SQUARE_4 click sets the whole group to SQUARE_4's next.
		StrutShape shape = state.getValue(SHAPE).next();
		Set<BlockPos> seen = new HashSet<>();
		// Items join at the tail and leave from the head, so nearer ends are done first.
		Deque<BlockPos> todo = new ArrayDeque<>();
		todo.add(context.getClickedPos());
		while (!todo.isEmpty()) {
			BlockPos pos = todo.pop();
			BlockState here = level.getBlockState(pos);
			// The position is marked seen before the type check, so a cycle of links, or a
			// non-strut position, is visited at most once.
			if (!seen.add(pos) || !(here.getBlock() instanceof StrutBlock)) continue;
			level.setBlock(pos, here.setValue(SHAPE, shape), Block.UPDATE_ALL);
			// Link keys are the other ends' positions, which queues them for the same change.
			if (level.getBlockEntity(pos) instanceof StrutBlockEntity be) todo.addAll(be.links().keySet());
		}
		// One sound at the clicked end, however many ends changed.
		IWrenchable.playRotateSound(level, context.getClickedPos());
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Comme pour un bloc ordinaire, rien n'est rendu en créatif.
		if (player.isCreative() && level.getBlockEntity(pos) instanceof StrutBlockEntity be) be.noDrops = true;
		return super.playerWillDestroy(level, pos, state, player);
	}

	/**
	 * Une extrémité retirée se détache des autres et rend une poutre par
	 * liaison ; une autre extrémité restée sans poutre part aussi, sans rien
	 * rendre.
	 */
	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// A state change that keeps the block, such as a shape change from the wrench, does not
		// unlink or drop anything.
		if (!state.is(newState.getBlock()) && !level.isClientSide
				&& level.getBlockEntity(pos) instanceof StrutBlockEntity be) {
			// With three links, three beam items are dropped below.
			int beams = be.links().size();
			for (BlockPos other : be.links().keySet()) {
				// A linked position with no strut entity is skipped.
				if (!(level.getBlockEntity(other) instanceof StrutBlockEntity end)) continue;
				end.unlink(pos);
				if (end.links().isEmpty()) {
					// Set before removeBlock, so that end's own onRemove drops nothing; having no
					// links, it also loops over nothing.
					end.noDrops = true;
					level.removeBlock(other, false);
				}
			}
			// Zero links drop nothing; the count becomes the stack size.
			if (!be.noDrops && beams > 0) popResource(level, pos, new ItemStack(wood.item.get(), beams));
		}
		// The parent handles the rest of the removal, including the block entity.
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
		return new ItemStack(wood.item.get());
	}
}
