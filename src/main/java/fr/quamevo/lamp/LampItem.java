package fr.quamevo.lamp;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Objet d'une lampe : pose toute la lampe d'un coup, le pied devant la face
 * cliquée et les bras dans le sens du regard.
 */
public class LampItem extends Item {
    private final LampWood wood;
    private final LampShape shape;
    private final int height;

    public LampItem(Item.Properties properties, LampWood wood, LampShape shape, int height) {
        super(properties);
        this.wood = wood;
        this.shape = shape;
        this.height = height;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos foot = context.getClickedPos().relative(context.getClickedFace());
        // The arms point the way the player looks, away from the player.
        Lamp lamp = new Lamp(wood, foot, shape, context.getHorizontalDirection(), height);
        // Every cell must be free, or nothing is placed.
        if (!lamp.canPlace(level)) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide) {
            lamp.place(level);
            BlockState state = level.getBlockState(foot);
            SoundType sound = state.getSoundType(level, foot, player);
            level.playSound(null, foot, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1) / 2, sound.getPitch() * 0.8f);
            context.getItemInHand().consume(1, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
