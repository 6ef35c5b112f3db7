/*
 * A storefront block that hands its selling to a ShopBlockEntity. The constructor turns the
 * layout's boxes into one shape per facing, placement turns the front toward the placer, and
 * getShape looks the current facing up in that map. An item click is passed to the block entity at
 * the same position, which decides the result. The two IBE methods name the entity class and its
 * registered type.
 */
package fr.quamevo.shop;

import com.simibubi.create.foundation.block.IBE;

import fr.quamevo.registry.CNFShops;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A storefront that sells like Create's table cloth: its block entity is a {@link ShopBlockEntity}
 * and every right click goes to it, as a table cloth's does.
 */
public class ShopBlock extends Block implements IBE<ShopBlockEntity> {

    /** The side the front, and the price tag, face. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Kept as given so layout() can hand it out.
     */
    private final ShopLayout layout;
    /** The layout's boxes turned to each facing once, at construction. */
    private final Map<Direction, VoxelShape> shapes;

    public ShopBlock(final BlockBehaviour.Properties properties, final ShopLayout layout) {
        super(properties);
        this.layout = layout;
        // Shapes are built here, once per block, so getShape is only a map lookup per call.
        this.shapes = ShopLayout.shapes(layout.boxes());
        // SOUTH is only the default; getStateForPlacement always sets a facing.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.SOUTH));
    }

    public ShopLayout layout() {
        return this.layout;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        // Subclasses such as ConnectedShopBlock call this with their own properties already added,
        // so FACING must be added here and not replace the builder.
        super.createBlockStateDefinition(builder.add(FACING));
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // The front faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos,
            final CollisionContext context) {
        return this.shapes.get(state.getValue(FACING));
    }

    @Override
    protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level,
            final BlockPos pos, final Player player, final InteractionHand hand, final BlockHitResult hitResult) {
        // The pattern test also covers a missing or different block entity; the click then passes
        // on to the default interaction instead of failing.
        return level.getBlockEntity(pos) instanceof ShopBlockEntity shop
                ? shop.use(player, hitResult)
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public Class<ShopBlockEntity> getBlockEntityClass() {
        return ShopBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ShopBlockEntity> getBlockEntityType() {
        // The type comes from the registry at call time, so this must not run before registration
        // has filled it.
        return CNFShops.SHOP_ENTITY.get();
    }
}
