package fr.quamevo.windmill;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/** Places a whole windmill at once: the base in front of the clicked face and its tower. */
public class WindmillItem extends Item {
    private final WindmillWood wood;

    public WindmillItem(Item.Properties properties, WindmillWood wood) {
        super(properties);
        this.wood = wood;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos base = context.getClickedPos().relative(context.getClickedFace());
        // The base cell and the whole default tower above it must be free.
        if (!Windmill.canGrow(level, base, 0, Windmill.DEFAULT_HEIGHT)) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide) {
            // The output points the way the player looks, away from the player.
            BlockState state = wood.base.get().defaultBlockState()
                .setValue(HorizontalKineticBlock.HORIZONTAL_FACING, context.getHorizontalDirection());
            level.setBlock(base, state, Block.UPDATE_ALL);
            int height = level.getBlockEntity(base) instanceof WindmillBaseBlockEntity be ? be.height() : Windmill.DEFAULT_HEIGHT;
            Windmill.placeParts(level, base, wood, height);
            SoundType sound = state.getSoundType(level, base, player);
            level.playSound(null, base, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
            context.getItemInHand().consume(1, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
