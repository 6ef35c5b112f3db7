package fr.quamevo.shop;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The shape of a storefront: its collision boxes, where the displayed items rest, and where the
 * price tag hangs.
 *
 * <p>Boxes are authored facing {@code SOUTH} on the 16-unit grid; {@link #shapes} turns them about
 * the block centre for the other three facings.</p>
 */
public record ShopLayout(
        double[][] boxes,
        double[][] slots,
        boolean flat,
        double tagX,
        double tagTop,
        double tagFace) {

    /**
     * Box rows are {x1, y1, z1, x2, y2, z2} and slot rows are {x, y, z}, in 1/16 block units. The
     * tag is centred at x 8, its top is level with the 8-high box, and its face is on the box
     * front at z 15.
     */
    public static final ShopLayout WOODEN_CRATE = new ShopLayout(
            new double[][] { { 1, 0, 1, 15, 8, 15 } },
            crateHeap(),
            true, 8, 8, 15);

    public static final ShopLayout CARDBOARD_CRATE = new ShopLayout(
            new double[][] { { 1, 0, 1, 15, 7, 15 } },
            crateHeap(),
            true, 8, 7, 15);

    /** A high back counter with a lower front step. */
    public static final ShopLayout STEPPED_STALL = new ShopLayout(
            new double[][] { { 0, 0, 1, 16, 13, 10 }, { 0, 0, 9, 16, 7, 16 } },
            new double[][] { { 4.5, 10, 12.5 }, { 11.5, 10, 12.5 }, { 4.5, 16, 5.5 }, { 11.5, 16, 5.5 } },
            false, 12, 7, 16);

    /**
     * A fresh array is built on each call, so the two crate layouts never share one slot array.
     */
    private static double[][] crateHeap() {
        return new double[][] {
                { 5.5, 2.3, 5.5 }, { 10.5, 2.4, 5.5 }, { 5.5, 2.5, 10.5 }, { 10.5, 2.6, 10.5 },
                { 8.0, 2.9, 8.0 },
                { 6.5, 3.4, 6.5 }, { 9.5, 3.5, 6.5 }, { 6.5, 3.6, 9.5 }, { 9.5, 3.7, 9.5 },
                { 7.0, 4.4, 7.5 }, { 9.0, 4.6, 8.5 } };
    }

    /**
     * Pre-rotates the authored boxes to each horizontal facing.
     */
    public static Map<Direction, VoxelShape> shapes(final double[][] boxes) {
        final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        final Direction[] turns = { Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST };
        // t is the number of quarter turns, and turns[t] is the facing that count produces.
        for (int t = 0; t < 4; t++) {
            VoxelShape shape = Shapes.empty();
            for (final double[] b : boxes) {
                // Only x and z turn; the y bounds come from the box unchanged.
                double x1 = b[0], z1 = b[2], x2 = b[3], z2 = b[5];
                for (int i = 0; i < t; i++) {
                    // A quarter turn about the block centre: x takes [16 - zmax, 16 - zmin], z takes x.
                    final double nx1 = 16 - z2;
                    // For example, the stall's back box at x 0..16, z 1..10 becomes x 6..15, z
                    // 0..16 after one turn (WEST).
                    final double nx2 = 16 - z1;
                    z1 = x1;
                    z2 = x2;
                    x1 = nx1;
                    x2 = nx2;
                }
                shape = Shapes.or(shape, Block.box(x1, b[1], z1, x2, b[4], z2));
            }
            // An empty box array yields Shapes.empty() for every facing.
            shapes.put(turns[t], shape.optimize());
        }
        return shapes;
    }
}
