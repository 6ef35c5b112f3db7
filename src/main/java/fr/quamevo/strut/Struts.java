package fr.quamevo.strut;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Géométrie et pose des poutres tendues entre deux extrémités.
 */
public final class Struts {
	/**
	 * The limit is in blocks and is measured between beamEnd points, not between block positions.
	 */
	public static final double MAX_LENGTH = 16;

	private Struts() {
	}

	/**
	 * Une extrémité de poutre : bloc d'ancrage et son orientation.
	 */
	public record Anchor(BlockPos pos, Direction facing) { }

	/**
	 * Point où la poutre s'arrête : le centre du bloc, décalé de 6/16 vers le mur.
	 */
	public static Vec3 beamEnd(BlockPos pos, Direction facing) {
		// Facing points away from the wall, so the negative step moves toward it. For example,
		// (0,64,0) facing UP gives (0.5,64.125,0.5).
		double k = -0.375;
		return Vec3.atCenterOf(pos).add(
				facing.getStepX() * k, facing.getStepY() * k, facing.getStepZ() * k);
	}

	public static double length(Anchor a, Anchor b) {
		return beamEnd(a.pos(), a.facing()).distanceTo(beamEnd(b.pos(), b.facing()));
	}

	/**
	 * Boîte de la plaque en pixels, collée au mur derrière l'extrémité.
	 */
	public static AABB plate(Direction facing, StrutShape shape) {
		// The plate is centred on pixel 8. SQUARE_4 has a plate of 6, so lo=5 and hi=11.
		double lo = 8 - shape.plateSize() / 2.0, hi = 8 + shape.plateSize() / 2.0, t = StrutShape.PLATE_THICKNESS;
		return switch (facing) {
			case UP -> new AABB(lo, 0, lo, hi, t, hi);
			// Facing DOWN means the wall is above, so the plate sits at the top of the cell.
			case DOWN -> new AABB(lo, 16 - t, lo, hi, 16, hi);
			case NORTH -> new AABB(lo, lo, 16 - t, hi, hi, 16);
			case SOUTH -> new AABB(lo, lo, 0, hi, hi, t);
			case EAST -> new AABB(0, lo, lo, t, hi, hi);
			case WEST -> new AABB(16 - t, lo, lo, 16, hi, hi);
		};
	}

	/**
	 * Pose les blocs manquants aux deux extrémités, puis les relie l'un à l'autre.
	 */
	public static void join(Level level, StrutBlock block, Anchor from, Anchor to, StrutShape shape) {
		for (Anchor a : List.of(from, to)) {
			// Existing strut blocks keep their own facing and shape. Only empty cells are placed.
			if (!(level.getBlockState(a.pos()).getBlock() instanceof StrutBlock))
				level.setBlock(a.pos(), block.defaultBlockState()
						.setValue(StrutBlock.FACING, a.facing())
						.setValue(StrutBlock.SHAPE, shape), Block.UPDATE_ALL);
		}
		// Both entities must exist, otherwise neither side is linked, which keeps links symmetric.
		if (level.getBlockEntity(from.pos()) instanceof StrutBlockEntity a
				&& level.getBlockEntity(to.pos()) instanceof StrutBlockEntity b) {
			a.link(to.pos(), to.facing());
			b.link(from.pos(), from.facing());
		}
	}

	/**
	 * L'extrémité visée par un clic sur cette face, ou null si on ne peut pas
	 * s'y accrocher.
	 */
	@Nullable
	public static Anchor target(BlockGetter level, BlockPos clicked, Direction face) {
		// Une extrémité déjà posée accepte une poutre sur n'importe laquelle de
		// ses faces.
		BlockState state = level.getBlockState(clicked);
		// On an existing strut, the clicked face is ignored and the block's own facing is used.
		if (state.getBlock() instanceof StrutBlock)
			return new Anchor(clicked, state.getValue(StrutBlock.FACING));

		// A new end goes in the cell in front of the clicked face, facing away from the clicked
		// block.
		BlockPos cell = clicked.relative(face);
		if (!canHold(level, cell, face)) return null;
		return new Anchor(cell, face);
	}

	/**
	 * Vrai si la case contient déjà une extrémité de même orientation, ou si
	 * elle est remplaçable et que le bloc derrière offre une face solide.
	 */
	public static boolean canHold(BlockGetter level, BlockPos cell, Direction facing) {
		BlockState here = level.getBlockState(cell);
		if (here.getBlock() instanceof StrutBlock)
			return here.getValue(StrutBlock.FACING) == facing;
		if (!here.canBeReplaced()) return false;
		// The wall is the block behind the end. It needs a sturdy face toward the cell.
		BlockPos wall = cell.relative(facing.getOpposite());
		return level.getBlockState(wall).isFaceSturdy(level, wall, facing);
	}
}
