package fr.quamevo.strut;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stocke les extrémités reliées à ce bloc (position relative et orientation),
 * plus un éventuel modèle de rendu en cache.
 *
 * <p>Une liaison est enregistrée des deux côtés ; seule l'une des deux
 * extrémités dessine la poutre (voir {@link #drawsBeamTo}).
 */
public class StrutBlockEntity extends BlockEntity {
	/**
	 * Toutes les entités de bloc de ce type chargées côté client.
	 */
	public static final Set<StrutBlockEntity> CLIENT_LOADED =
			Collections.newSetFromMap(new IdentityHashMap<>());

	/**
	 * Keys are absolute positions of the other ends and values are their facings. Insertion order
	 * is kept, so the saved list follows the order in which links were made.
	 */
	private final Map<BlockPos, Direction> links = new LinkedHashMap<>();

	/**
	 * Cache de rendu (null tant qu'il n'a pas été construit, ou après un
	 * changement de liaisons qui rend l'ancien caduc). Typé {@code Object}
	 * pour ne pas faire dépendre la logique du bloc du code de rendu.
	 */
	public @Nullable Object renderCache;

	/**
	 * True si le bloc ne doit rien lâcher quand il est détruit.
	 */
	boolean noDrops;

	public StrutBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public Map<BlockPos, Direction> links() {
		return Collections.unmodifiableMap(links);
	}

	/**
	 * Ajoute une liaison vers {@code other}. {@link Struts#join} l'appelle des
	 * deux côtés.
	 */
	void link(BlockPos other, Direction otherFacing) {
		// A mutable position passed in could change later and corrupt the key, so an immutable
		// copy is stored.
		links.put(other.immutable(), otherFacing);
		changed();
	}

	void unlink(BlockPos other) {
		if (links.remove(other) != null) changed();
	}

	/**
	 * Any link change must drop the render cache, mark the block for saving and, on the server,
	 * push the new links to clients.
	 */
	private void changed() {
		renderCache = null;
		setChanged();
		if (level != null && !level.isClientSide) {
			// UPDATE_ALL notifies neighbours and sends the block to clients, which triggers
			// getUpdatePacket.
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
		}
	}

	/**
	 * Seule l'extrémité la plus petite (dans l'ordre de {@link BlockPos})
	 * dessine la poutre, pour qu'elle ne soit dessinée qu'une fois.
	 */
	public boolean drawsBeamTo(BlockPos other) {
		// For two distinct positions exactly one side returns true. Equal positions return false
		// on both sides.
		return worldPosition.compareTo(other) < 0;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		ListTag list = new ListTag();
		links.forEach((pos, facing) -> {
			CompoundTag link = new CompoundTag();
			// Offsets are relative to this block. For example, a link to (10,64,3) from (8,64,0)
			// saves X=2, Y=0, Z=3, and loadAdditional adds them back.
			link.putInt("X", pos.getX() - worldPosition.getX());
			link.putInt("Y", pos.getY() - worldPosition.getY());
			link.putInt("Z", pos.getZ() - worldPosition.getZ());
			link.putByte("Facing", (byte) facing.get3DDataValue());
			list.add(link);
		});
		tag.put("Struts", list);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// Cleared first so an incoming update replaces the client's links instead of merging with
		// them, and removed links disappear.
		links.clear();
		for (Tag t : tag.getList("Struts", Tag.TAG_COMPOUND)) {
			CompoundTag link = (CompoundTag) t;
			links.put(worldPosition.offset(link.getInt("X"), link.getInt("Y"), link.getInt("Z")),
					Direction.from3DDataValue(link.getByte("Facing")));
		}
		renderCache = null;
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// The full link list goes into the chunk update tag so a freshly loaded client sees every
		// beam.
		return saveWithoutMetadata(registries);
	}

	@Override
	public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Only client instances are tracked. Both removal paths below also run on the server,
		// where remove does nothing.
		if (level != null && level.isClientSide) CLIENT_LOADED.add(this);
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		CLIENT_LOADED.remove(this);
	}

	@Override
	public void onChunkUnloaded() {
		super.onChunkUnloaded();
		CLIENT_LOADED.remove(this);
	}
}
