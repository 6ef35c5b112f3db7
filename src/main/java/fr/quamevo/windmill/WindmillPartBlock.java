/*
 * A block for every cell of a windmill tower above its base, whose PART state picks a shaft or
 * head shape. Breaking one on the server walks down the column with Windmill.findBase and destroys
 * the base found there. Wrenching is forwarded to the base block entity: a shaft changes the tower
 * height by one through Windmill.resize, and the head cycles the blades, growing the tower first
 * when the new blades need it. A rejected change shows a translated message instead of the rotate
 * sound.
 */
package fr.quamevo.windmill;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A shaft or the head of a windmill tower; breaking or wrenching it acts on the base below. */
public class WindmillPartBlock extends Block implements IWrenchable {
    /**
     * Serialized in lower case, so the state values read "shaft" and "head".
     */
    public enum Part implements StringRepresentable {
        SHAFT, HEAD;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    /** The narrow shaft. */
    private static final VoxelShape SHAFT_SHAPE = Block.box(6, 0, 6, 10, 16, 10);

    /** The head at the top of the tower. */
    private static final VoxelShape HEAD_SHAPE = Block.box(4, 0, 4, 12, 11, 12);

    /**
     * Used only to pick the item returned by pick-block.
     */
    private final WindmillWood wood;

    public WindmillPartBlock(BlockBehaviour.Properties properties, WindmillWood wood) {
        super(properties);
        this.wood = wood;
        // Shaft is the default; Windmill.placeParts sets HEAD only on the topmost part.
        registerDefaultState(defaultBlockState().setValue(PART, Part.SHAFT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(PART) == Part.HEAD ? HEAD_SHAPE : SHAFT_SHAPE;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide) {
            // A null base means a foreign block breaks the column, and then only this part is
            // broken.
            BlockPos base = Windmill.findBase(level, pos);
            if (base != null) {
                // The base drops its items only for players outside creative mode.
                level.destroyBlock(base, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(wood.item.get());
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        return wrench(state, context, false);
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        return wrench(state, context, true);
    }

    /** Sends the wrench to the base: shaft parts change the height, the head cycles through the blades. */
    private InteractionResult wrench(BlockState state, UseOnContext context, boolean sneaking) {
        Level level = context.getLevel();
        BlockPos base = Windmill.findBase(level, context.getClickedPos());
        // PASS when no base entity is found, so the wrench does nothing here.
        if (base == null || !(level.getBlockEntity(base) instanceof WindmillBaseBlockEntity be)) {
            return InteractionResult.PASS;
        }
        // The client reports success without changing anything; the server applies the change and
        // syncs it through setHeight or setBlades.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        Player player = context.getPlayer();
        String problem = null;
        if (state.getValue(PART) == Part.SHAFT) {
            // For example, height 6 with sneaking asks for 5; canvas blades need 4, so 5 goes on
            // to resize.
            int height = be.height() + (sneaking ? -1 : 1);
            if (height < be.blades().minHeight) {
                problem = "too_low";
            } else if (!Windmill.resize(level, base, height)) {
                // At height 24 a plain click asks for 25, which resize rejects and which is
                // reported as too_high; any other failure means canGrow found a blocked or
                // out-of-world cell.
                problem = height > Windmill.MAX_HEIGHT ? "too_high" : "no_room";
            }
        } else {
            WindmillBlades blades = sneaking ? be.blades().previous() : be.blades().next();
            // Moving from height 5 to SAILS, which need 7, first grows the tower to 7; if that
            // fails, the old blades stay.
            if (be.height() < blades.minHeight && !Windmill.resize(level, base, blades.minHeight)) {
                problem = "no_room_blades";
            } else {
                be.setBlades(blades);
            }
        }

        // A rejected change shows a message instead of playing the sound.
        if (problem == null) {
            IWrenchable.playRotateSound(level, context.getClickedPos());
        } else if (player != null) {
            player.displayClientMessage(Component.translatable("create_new_furnitures.windmill." + problem), true);
        }
        // Success is returned even for a rejected change.
        return InteractionResult.SUCCESS;
    }
}
