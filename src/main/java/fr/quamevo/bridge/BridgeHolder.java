package fr.quamevo.bridge;

import com.simibubi.create.content.trains.track.BezierConnection;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by {@code BezierConnection}, giving every track link the ability to
 * carry bridge data.
 */
public interface BridgeHolder {

	/** NBT key of the bridge data. */
	String NBT_KEY = "CNFBridge";

	/**
	 * Null means this link has no bridge.
	 */
	@Nullable
	BridgeData cnf$getBridge();

	void cnf$setBridge(@Nullable BridgeData data);

	/**
	 * Slot where the renderer keeps its built geometry for this link.
	 */
	@Nullable
	Object cnf$getRenderCache();

	void cnf$setRenderCache(@Nullable Object renderCache);

	/**
	 * The cast relies on every BezierConnection implementing this interface at runtime; otherwise
	 * it throws ClassCastException.
	 */
	static @Nullable BridgeData get(BezierConnection bc) {
		return ((BridgeHolder) bc).cnf$getBridge();
	}

	static void set(BezierConnection bc, @Nullable BridgeData data) {
		((BridgeHolder) bc).cnf$setBridge(data);
	}
}
