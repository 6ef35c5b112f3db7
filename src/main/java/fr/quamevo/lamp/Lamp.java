package fr.quamevo.lamp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * A floor lamp as geometry. A lamp is several one-block pieces in the
 * world: a foot, shafts going up, and for most shapes arms at the top.
 * This record is the whole lamp at once: it can be read out of the
 * world from any one of its pieces, checked, and rewritten to the
 * world as a unit.
 */
public record Lamp(LampWood wood, BlockPos foot, LampShape shape, Direction facing, int height) {
    public static final int DEFAULT_HEIGHT = 5;
    public static final int POST_HEIGHT = 3;
    /**
     * Upper bound on height for wrench growth, and on how far find scans up a column of shafts.
     */
    public static final int MAX_HEIGHT = 16;

    /**
     * The same lamp with another shape, facing and height.
     */
    public Lamp with(LampShape shape, Direction facing, int height) {
        return new Lamp(wood, foot, shape, facing, height);
    }

    /**
     * The horizontal directions the arms extend along: the facing, and
     * for two-sided shapes also its opposite. Posts have none.
     */
    public List<Direction> sides() {
        if (shape == LampShape.POST) {
            return List.of();
        }
        return shape.twoSided ? List.of(facing, facing.getOpposite()) : List.of(facing);
    }

    /**
     * Every piece of the lamp: its position (foot-relative) and state.
     * Lanterns are not pieces; their places are in {@link #slots()}.
     */
    public Map<BlockPos, BlockState> cells() {
        // Insertion order is foot, shafts bottom-up, head, then arms, and place writes in that
        // order.
        Map<BlockPos, BlockState> cells = new LinkedHashMap<>();
        cells.put(BlockPos.ZERO, wood.foot.get().defaultBlockState()
            .setValue(LampFootBlock.SHAPE, shape)
            .setValue(LampFootBlock.FACING, facing));
        // Height counts the foot: 5 gives the foot at y 0, middle shafts at 1 to 3 and the head at
        // 4. Below 2 there is room for the foot only.
        if (height < 2) {
            return cells;
        }
        int head = height - 1;
        BlockState shaft = wood.shaft.get().defaultBlockState();
        for (int y = 1; y < head; y++)
            cells.put(new BlockPos(0, y, 0), shaft.setValue(LampShaftBlock.PART, LampShaftBlock.Part.MIDDLE));
        // Flat shapes get the short FLAT head. Each side an arm leaves from gets a stub so the
        // shaft meets the arm.
        BlockState top = shaft.setValue(LampShaftBlock.PART, shape.flat ? LampShaftBlock.Part.FLAT : LampShaftBlock.Part.TOP);
        for (Direction side : sides())
            top = top.setValue(LampShaftBlock.side(side), true);
        BlockPos headPos = new BlockPos(0, head, 0);
        cells.put(headPos, top);
        for (Direction side : sides()) {
            for (int step = 1; step <= shape.armLength; step++) {
                // Only the last block of each arm gets an end; the others run through. Positive
                // follows the side's axis direction, so an east or south arm ends in POS or
                // TIP_POS.
                LampArmBlock.End end = step < shape.armLength ? LampArmBlock.End.NONE
                    : LampArmBlock.End.free(shape.riser, side.getAxisDirection() == Direction.AxisDirection.POSITIVE);
                cells.put(headPos.relative(side, step), wood.arm.get().defaultBlockState()
                    .setValue(LampArmBlock.AXIS, side.getAxis())
                    .setValue(LampArmBlock.END, end));
            }
        }
        return cells;
    }

    /**
     * Where a lantern can be, foot-relative, mapped to whether it stands
     * there (true) or hangs (false): standing on top of the shaft and on
     * riser ends, hanging below every arm.
     */
    public Map<BlockPos, Boolean> slots() {
        Map<BlockPos, Boolean> slots = new LinkedHashMap<>();
        // A flat head has no standing slot; otherwise it sits one above the head, at y height.
        if (!shape.flat)
            slots.put(new BlockPos(0, height, 0), true);
        BlockPos headPos = new BlockPos(0, height - 1, 0);
        for (Direction side : sides()) {
            for (int step = 1; step <= shape.armLength; step++) {
                BlockPos arm = headPos.relative(side, step);
                // Every arm block has a hanging slot under it; only the last one of a riser shape
                // also has a standing slot on top.
                slots.put(arm.below(), false);
                if (step == shape.armLength && shape.riser)
                    slots.put(arm.above(), true);
            }
        }
        return slots;
    }

    /**
     * Reads the lamp a piece belongs to, searching along a clicked arm
     * for the shaft and down through shafts to the foot. Null if the
     * piece isn't part of an intact lamp.
     */
    @Nullable
    public static Lamp find(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof LampPieceBlock)) {
            return null;
        }
        var wood = ((LampPieceBlock) state.getBlock()).wood;
        // A clicked shaft or foot starts the walk down from where it was hit.
        BlockPos pillar = pos;
        if (state.is(wood.arm.get())) {
            pillar = null;
            Direction.Axis axis = state.getValue(LampArmBlock.AXIS);
            // The nearest shaft along the arm's axis wins, up to three blocks away; at equal reach
            // the positive direction is tried first.
            for (int reach = 1; reach <= 3 && pillar == null; reach++) {
                for (Direction.AxisDirection dir : Direction.AxisDirection.values()) {
                    BlockPos check = pos.relative(Direction.fromAxisAndDirection(axis, dir), reach);
                    if (level.getBlockState(check).is(wood.shaft.get())) {
                        pillar = check;
                        break;
                    }
                }
            }
            if (pillar == null) {
                return null;
            }
        }
        while (level.getBlockState(pillar).is(wood.shaft.get())) {
            pillar = pillar.below();
        }
        BlockState foot = level.getBlockState(pillar);
        if (!foot.is(wood.foot.get())) {
            return null;
        }
        // Counts the foot plus the shafts stacked on it, so a bare foot reads as height 1,
        // matching cells(). The scan stops once the count passes MAX_HEIGHT.
        int height = 1;
        while (height <= MAX_HEIGHT && level.getBlockState(pillar.above(height)).is(wood.shaft.get())) {
            height++;
        }
        return new Lamp(wood, pillar, foot.getValue(LampFootBlock.SHAPE), foot.getValue(LampFootBlock.FACING), height);
    }

    /**
     * Whether every piece is in bounds and on a replaceable block.
     */
    public boolean canPlace(Level level) {
        // The foot's own cell is checked too.
        for (BlockPos rel : cells().keySet()) {
            BlockPos at = foot.offset(rel);
            if (!level.isInWorldBounds(at) || !level.getBlockState(at).canBeReplaced()) {
                return false;
            }
        }
        return true;
    }

    public void place(Level level) {
        cells().forEach((rel, state) -> level.setBlock(foot.offset(rel), state, Block.UPDATE_ALL));
    }

    /**
     * Removes the lamp's own pieces; other blocks are left alone, and
     * {@code keep} is skipped.
     */
    public void removeExcept(Level level, @Nullable BlockPos keep) {
        for (BlockPos rel : cells().keySet()) {
            BlockPos at = foot.offset(rel);
            // Only lamp pieces are cleared, so a lantern or any other block now in one of the
            // cells stays.
            if (!at.equals(keep) && level.getBlockState(at).getBlock() instanceof LampPieceBlock) {
                level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Rewrites the lamp to {@code next}, carrying lanterns (moved by
     * {@code move}, standing or hanging as their new slot wants, dropped
     * as items if they have no place). Aborts without touching anything
     * when the new pieces would collide with other blocks.
     */
    public boolean rebuild(Level level, Lamp next, UnaryOperator<BlockPos> move) {
        // next must share this lamp's foot, since new cells are written relative to this foot.
        Map<BlockPos, BlockState> oldCells = cells();
        Map<BlockPos, BlockState> newCells = next.cells();
        Map<BlockPos, BlockState> lanterns = new LinkedHashMap<>();
        // Lanterns are read before anything is written, while the old slots still hold them.
        for (BlockPos rel : slots().keySet()) {
            BlockState inSlot = level.getBlockState(foot.offset(rel));
            if (inSlot.getBlock() instanceof LanternBlock) {
                lanterns.put(rel, inSlot);
            }
        }
        for (BlockPos rel : newCells.keySet()) {
            // Cells held by the old lamp or its lanterns get cleared below, so only newly claimed
            // cells must be free.
            if (!oldCells.containsKey(rel) && !lanterns.containsKey(rel)) {
                BlockPos at = foot.offset(rel);
                if (!level.isInWorldBounds(at) || !level.getBlockState(at).canBeReplaced()) {
                    return false;
                }
            }
        }
        BlockState air = Blocks.AIR.defaultBlockState();
        // Lanterns are cleared first; removing their support first would make them break off on
        // the neighbour update.
        lanterns.keySet().forEach(rel -> level.setBlock(foot.offset(rel), air, Block.UPDATE_ALL));
        // Cells shared with the new lamp are overwritten in place rather than cleared.
        oldCells.keySet().forEach(rel -> {
            if (!newCells.containsKey(rel)) {
                level.setBlock(foot.offset(rel), air, Block.UPDATE_ALL);
            }
        });
        newCells.forEach((rel, state) -> level.setBlock(foot.offset(rel), state, Block.UPDATE_ALL));
        Map<BlockPos, Boolean> newSlots = next.slots();
        // A lantern keeps its own state but takes HANGING from its new slot and WATERLOGGED from
        // its new spot. If two lanterns move into one slot, the second finds it taken and drops.
        lanterns.forEach((oldRel, lantern) -> {
            BlockPos newRel = move.apply(oldRel);
            BlockPos at = foot.offset(newRel);
            Boolean standing = newSlots.get(newRel);
            if (standing != null) {
                BlockState placed = lantern
                    .setValue(LanternBlock.HANGING, !standing)
                    .setValue(LanternBlock.WATERLOGGED, level.getFluidState(at).is(Fluids.WATER));
                if (level.getBlockState(at).canBeReplaced() && placed.canSurvive(level, at)) {
                    level.setBlock(at, placed, Block.UPDATE_ALL);
                    return;
                }
            }
            // Anything without a place drops as an item one block above the foot.
            Block.popResource(level, foot.above(), new ItemStack(lantern.getBlock()));
        });
        return true;
    }
}
