/*
 * An item that records the bridge material it builds. Its own use on a track block does nothing
 * except claim the click, and its tooltip shows four fixed grey lines.
 */
package fr.quamevo.bridge;

import com.simibubi.create.content.trains.track.ITrackBlock;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Kit consumed to build a bridge of its material under a track curve.
 */
public class BridgeKitItem extends Item {

	/**
	 * BridgeService reads this when building. A kit of the same material as the current bridge
	 * rescans the ground and keeps the style; a different material is charged, and the old kits
	 * are refunded.
	 */
	public final BridgeMaterial material;

	public BridgeKitItem(BridgeMaterial material, Properties properties) {
		super(properties);
		this.material = material;
	}

	/*
	 * Clicking a track is handled by BridgeService; succeed here so no other use runs
	 */
	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		// Returning SUCCESS for any ITrackBlock ends the click without shrinking the stack.
		// BridgeService charges the kit cost.
		if (level.getBlockState(context.getClickedPos())
				.getBlock() instanceof ITrackBlock)
			return InteractionResult.SUCCESS;
		return super.useOn(context);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("create_new_furnitures.bridge.tooltip.1").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable("create_new_furnitures.bridge.tooltip.2").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable("create_new_furnitures.bridge.tooltip.3").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable("create_new_furnitures.bridge.tooltip.4").withStyle(ChatFormatting.GRAY));
	}
}
