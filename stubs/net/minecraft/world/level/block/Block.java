// Stand-in for Minecraft 1.21.1 (plain): a block, its states, placement, breaking and drops.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /** A box in pixels (sixteenths of a block). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Returns the state untouched; the game also spawns break particles and emits a block
        // destroy game event here.
        return state;
    }

    /** After a player broke the block: its drops, unless the player is in creative (the caller checks). */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        // Only drops; the game also counts the mined-block stat and adds food exhaustion to the
        // player first.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** The state after asking every neighbour, as if each had just changed. */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState updated = state;
        for (Direction direction : UPDATE_SHAPE_ORDER) {
            BlockPos neighbourPos = pos.relative(direction);
            updated = updated.updateShape(direction, level.getBlockState(neighbourPos), level, pos, neighbourPos);
        }
        return updated;
    }

    /** Writes a shape update: a state turned to air is destroyed (with drops), any other change is set. */
    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags) {
        if (newState == oldState) return;
        if (newState.isAir()) {
            if (!level.isClientSide()) level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0);
        } else {
            level.setBlock(pos, newState, flags & ~UPDATE_SUPPRESS_DROPS);
        }
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide || stack.isEmpty() || !level.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS)) return;
        // Spawns exactly at the block centre; the game adds a small random offset on each axis.
        ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        // Entity and tool are ignored, so the loot table never sees the breaker or the tool's
        // enchantments, unlike the game.
        if (level instanceof ServerLevel server) getDrops(state, server, pos, blockEntity).forEach(s -> popResource(level, pos, s));
    }

    /**
     * The drops from the block's loot table, data/<ns>/loot_table/blocks/<path>.json on the classpath: one of
     * each item entry whose pool and entry pass their block_state_property conditions.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        // Unlike the game, rolls, functions, tag entries and other condition types are ignored: a
        // pool of two rolls or an entry with set_count 3 still gives one item, and match_tool or
        // random_chance conditions always pass.
        List<ItemStack> drops = new ArrayList<>();
        ResourceLocation table = state.getBlock().getLootTable();
        if (table == null) return drops;
        String path = "data/" + table.getNamespace() + "/loot_table/" + table.getPath() + ".json";
        try (InputStream in = Block.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return drops;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!root.has("pools")) return drops;
            for (JsonElement pool : root.getAsJsonArray("pools")) {
                if (!passes(pool.getAsJsonObject(), state)) continue;
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject e = entry.getAsJsonObject();
                    // alternatives: the first child whose conditions pass
                    if (e.has("children"))
                        for (JsonElement child : e.getAsJsonArray("children"))
                            if (passes(child.getAsJsonObject(), state)) {
                                e = child.getAsJsonObject();
                                break;
                            }
                    if (e.get("type").getAsString().endsWith("item") && passes(e, state))
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.get("name").getAsString()))));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    private static boolean passes(JsonObject json, BlockState state) {
        if (!json.has("conditions")) return true;
        for (JsonElement c : json.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            if (!condition.get("condition").getAsString().endsWith("block_state_property") || !condition.has("properties")) continue;
            for (Map.Entry<String, JsonElement> want : condition.getAsJsonObject("properties").entrySet()) {
                Property<?> property = state.getBlock().getStateDefinition().getProperty(want.getKey());
                if (property == null || !property.getValue(want.getValue().getAsString())
                        .map(v -> v.equals(state.getValues().get(property))).orElse(false)) return false;
            }
        }
        return true;
    }

    /** Whether the shape covers the whole face on that side. */
    public static boolean isFaceFull(VoxelShape shape, Direction direction) {
        return faceCovers(shape, direction, 0, 1);
    }

    /** Whether the block at pos holds something small (a lantern) at the centre of that face. */
    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction direction) {
        // Checks only the support shape; the game also refuses the down face of blocks tagged
        // unstable_bottom_center.
        return faceCovers(level.getBlockState(pos).getBlockSupportShape(level, pos), direction, 7 / 16.0, 9 / 16.0);
    }

    /** Whether the boxes touching that face of the block cover the square lo..hi of it. */
    private static boolean faceCovers(VoxelShape shape, Direction direction, double lo, double hi) {
        List<double[]> rects = new ArrayList<>();
        List<Double> us = new ArrayList<>(List.of(lo, hi));
        List<Double> vs = new ArrayList<>(List.of(lo, hi));
        boolean positive = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        for (AABB b : shape.toAabbs()) {
            double[] r = switch (direction.getAxis()) {
                case X -> (positive ? b.maxX >= 1 - 1e-7 : b.minX <= 1e-7) ? new double[] {b.minY, b.maxY, b.minZ, b.maxZ} : null;
                case Y -> (positive ? b.maxY >= 1 - 1e-7 : b.minY <= 1e-7) ? new double[] {b.minX, b.maxX, b.minZ, b.maxZ} : null;
                case Z -> (positive ? b.maxZ >= 1 - 1e-7 : b.minZ <= 1e-7) ? new double[] {b.minX, b.maxX, b.minY, b.maxY} : null;
            };
            if (r == null) continue;
            rects.add(r);
            us.add(r[0]);
            us.add(r[1]);
            vs.add(r[2]);
            vs.add(r[3]);
        }
        us.sort(null);
        vs.sort(null);
        // Every cell of the grid the edges make inside lo..hi must lie in some box.
        for (int i = 0; i + 1 < us.size(); i++) {
            double u = (us.get(i) + us.get(i + 1)) / 2;
            if (u <= lo || u >= hi || us.get(i + 1) - us.get(i) < 1e-9) continue;
            for (int j = 0; j + 1 < vs.size(); j++) {
                double v = (vs.get(j) + vs.get(j + 1)) / 2;
                if (v <= lo || v >= hi || vs.get(j + 1) - vs.get(j) < 1e-9) continue;
                if (rects.stream().noneMatch(r -> r[0] <= u && u <= r[1] && r[2] <= v && v <= r[3])) return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
