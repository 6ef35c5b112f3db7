// Stand-in for Minecraft 1.21.1 (plain): one state of a block, its property values, and what it asks its block.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final StateDefinition<Block, BlockState> definition;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(StateDefinition<Block, BlockState> definition, Map<Property<?>, Comparable<?>> values) {
        this.definition = definition;
        this.values = values;
    }

    public Block getBlock() {
        return definition.getOwner();
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + getBlock());
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
        return Optional.ofNullable((T) values.get(property));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + getBlock());
        if (old.equals(value)) return this;
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + getBlock());
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    public boolean is(Block block) {
        return getBlock() == block;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.members.contains(getBlock());
    }

    public boolean isAir() {
        return getBlock().properties().isAir;
    }

    public boolean canBeReplaced() {
        return getBlock().properties().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return getBlock().canBeReplaced(this, context);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return getBlock().canSurvive(this, level, pos);
    }

    public boolean hasBlockEntity() {
        return getBlock() instanceof EntityBlock;
    }

    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return getBlock().getSoundType(this);
    }

    public FluidState getFluidState() {
        return getBlock().getFluidState(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return getBlock().getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getBlock().getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getBlockSupportShape(BlockGetter level, BlockPos pos) {
        return getBlock().getBlockSupportShape(this, level, pos);
    }

    /** Whether the whole face on that side can hold something (a full face of the support shape). */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
        return Block.isFaceFull(getBlockSupportShape(level, pos), direction);
    }

    public BlockState rotate(Rotation rotation) {
        return getBlock().rotate(this, rotation);
    }

    public BlockState updateShape(Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return getBlock().updateShape(this, direction, neighbour, level, pos, neighbourPos);
    }

    /** Asks the six neighbours to update their shapes against this state, as a block change does. */
    public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
        // No recursion limit is kept here, unlike the game, which starts these updates with a
        // budget of 512 and passes it down so chained updates stop.
        for (Direction direction : Block.UPDATE_SHAPE_ORDER) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = level.getBlockState(neighbourPos);
            Block.updateOrDestroy(neighbour, neighbour.updateShape(direction.getOpposite(), this, level, neighbourPos, pos),
                    level, neighbourPos, flags);
        }
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        getBlock().onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        getBlock().onRemove(this, level, pos, newState, movedByPiston);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return getBlock().useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return getBlock().useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        String props = values.entrySet().stream().map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(","));
        return getBlock() + (props.isEmpty() ? "" : "[" + props + "]");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property property, Comparable value) {
        return property.getName(value);
    }
}
