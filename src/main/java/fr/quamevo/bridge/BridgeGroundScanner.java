package fr.quamevo.bridge;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.ITrackBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Drops vertical rays below a bridge's sample points and stores how deep the terrain is.
 */
public final class BridgeGroundScanner {

	/** Deepest a ray goes below the track, in blocks. */
	public static final int MAX_DEPTH = 96;
	/** How far from the line each handrail leg is sampled, in blocks. */
	public static final double SIDE_OFFSET = 1;

	private BridgeGroundScanner() {
	}

	/**
	 * Scans a curved {@link BezierConnection}, one sample per Bezier segment.
	 */
	public static BridgeData scan(Level level, BezierConnection bc, BridgeMaterial material, BridgeStyle style) {
		// One sample more than segments. A segment whose index is not below n ends the loop.
		int n = bc.getSegmentCount() + 1;
		float[] center = new float[n];
		float[] left = new float[n];
		float[] right = new float[n];

		/*
		 * Segment positions are relative to the first block entity; the lateral offset
		 * follows the segment's normal, not the block grid.
		 */
		Vec3 origin = Vec3.atLowerCornerOf(bc.bePositions.getFirst());
		for (BezierConnection.Segment segment : bc) {
			int i = segment.index;
			if (i >= n)
				break;
			Vec3 world = segment.position.add(origin);
			Vec3 side = new Vec3(segment.normal.x, 0, segment.normal.z);
			// A vertical normal gives no sideways offset, so all three rays fall in the center
			// column.
			side = side.lengthSqr() < 1e-6 ? Vec3.ZERO : side.normalize()
					.scale(SIDE_OFFSET);
			center[i] = scanDown(level, world);
			left[i] = scanDown(level, world.subtract(side));
			right[i] = scanDown(level, world.add(side));
		}

		return new BridgeData(material, style, center, left, right);
	}

	/**
	 * Scans straight bridges.
	 *
	 * @param points sample points relative to {@code origin}
	 */
	public static BridgeData scan(Level level, BlockPos origin, Vec3[] points, BridgeMaterial material, BridgeStyle style) {
		int n = points.length;
		float[] center = new float[n];
		float[] left = new float[n];
		float[] right = new float[n];
		Vec3 base = Vec3.atLowerCornerOf(origin);

		for (int i = 0; i < n; i++) {
			// The direction comes from the neighbours on either side, and from one side only at
			// the first and last points.
			Vec3 tangent = points[Math.min(n - 1, i + 1)].subtract(points[Math.max(0, i - 1)]);
			Vec3 side = StraightBridge.lateral(tangent)
					.scale(SIDE_OFFSET);
			Vec3 world = points[i].add(base);
			center[i] = scanDown(level, world);
			left[i] = scanDown(level, world.subtract(side));
			right[i] = scanDown(level, world.add(side));
		}

		return new BridgeData(material, style, center, left, right);
	}

	/**
	 * Depth from the point down to the top of the ground in its column, or NaN if no ground
	 * is found within range or a chunk on the way is not loaded.
	 */
	private static float scanDown(Level level, Vec3 point) {
		int x = Mth.floor(point.x);
		int z = Mth.floor(point.z);
		// The point is lowered 3/16 before flooring: y = 64.1 starts from block 63, and y = 64.2
		// from block 64. The scan begins one block lower.
		int trackY = Mth.floor(point.y - 3 / 16f);
		// Never below the world floor, and at most MAX_DEPTH blocks under the track.
		int minY = Math.max(level.getMinBuildHeight(), trackY - MAX_DEPTH);

		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int y = trackY - 1; y >= minY; y--) {
			cursor.set(x, y, z);
			/* never scan into an unloaded chunk */
			if (!level.isLoaded(cursor))
				return Float.NaN;
			BlockState state = level.getBlockState(cursor);
			if (isGround(level, cursor, state))
				return (float) (point.y - (y + 1));
		}
		/* no ground within range */
		return Float.NaN;
	}

	private static boolean isGround(Level level, BlockPos pos, BlockState state) {
		if (state.isAir())
			return false;
		/* pass through non-solid fluids like its empty */
		if (!state.getFluidState()
				.isEmpty() && state.getCollisionShape(level, pos)
				.isEmpty())
			return false;
		/* rails of a lower track are not ground: the ray passes through them */
		if (state.getBlock() instanceof ITrackBlock)
			return false;
		// Trees do not count as terrain, so supports can reach the ground beneath them.
		if (state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS))
			return false;
		// Replaceable blocks such as grass or snow layers are passed through.
		if (state.canBeReplaced())
			return false;
		// Anything left counts as ground only if it has a collision shape.
		return !state.getCollisionShape(level, pos)
				.isEmpty();
	}
}
