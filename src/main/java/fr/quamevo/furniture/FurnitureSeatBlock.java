package fr.quamevo.furniture;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import fr.quamevo.shop.ShopLayout;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base of every seat: it faces the player who places it, sits whoever clicks it down like
 * Create's seats do, and a dye recolours its cushion.
 */
public class FurnitureSeatBlock extends Block {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DyeColor> COLOR = EnumProperty.create("color", DyeColor.class);

    /**
     * Height of the sitting surface in pixels; Create's own seat sits at 8.
     */
    private final int seatHeight;
    /**
     * The boxes are authored for SOUTH (a backrest along z 0 to 5 is behind the sitter) and turned
     * about the block centre for the other facings.
     */
    private final Map<Direction, VoxelShape> shapes;

    public FurnitureSeatBlock(BlockBehaviour.Properties properties, int seatHeight, double[]... shapeBoxes) {
        super(properties);
        this.seatHeight = seatHeight;
        this.shapes = ShopLayout.shapes(shapeBoxes);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.SOUTH).setValue(COLOR, DyeColor.WHITE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(FACING, COLOR));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The seat faces the player, so the sitter looks the way the player came from.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state.getValue(FACING));
    }

    /**
     * The yaw a sitter is turned to: the facing's own y rotation.
     */
    public float frontYaw(BlockState state) {
        return state.getValue(FACING).toYRot();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hitResult) {
        // A dye of another colour recolours the cushion, as on Create's seats; the dye is kept.
        // Anything else in hand goes on to sit down.
        if (!(stack.getItem() instanceof DyeItem dye) || dye.getDyeColor() == state.getValue(COLOR)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            level.setBlockAndUpdate(pos, state.setValue(COLOR, dye.getDyeColor()));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        if (player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        List<SeatEntity> seats = level.getEntitiesOfClass(SeatEntity.class, new AABB(pos));
        if (!seats.isEmpty()) {
            // As on Create's seats: a seated player keeps the seat, a seated mob gives it up.
            SeatEntity seat = seats.get(0);
            if (seat.getFirstPassenger() instanceof Player) {
                return InteractionResult.PASS;
            }
            if (!level.isClientSide) {
                seat.ejectPassengers();
                player.startRiding(seat);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!level.isClientSide) {
            // A mob on the player's lead sits down instead of the player.
            List<Mob> leashed = level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(10),
                    mob -> mob.getLeashHolder() == player);
            sitDown(level, pos, state, leashed.isEmpty() ? player : leashed.get(0));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private void sitDown(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Create's seats are 8 pixels high with their seat entity on the block's floor, so this one
        // goes seatHeight - 8 pixels higher.
        SeatEntity seat = new SeatEntity(level, pos);
        seat.setPos(pos.getX() + 0.5, pos.getY() + (seatHeight - 8) / 16.0, pos.getZ() + 0.5);
        seat.setYRot(frontYaw(state));
        level.addFreshEntity(seat);
        entity.startRiding(seat, true);
        entity.setYRot(frontYaw(state));
        entity.setYHeadRot(frontYaw(state));
    }
}
