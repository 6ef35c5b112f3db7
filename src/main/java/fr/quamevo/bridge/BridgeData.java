package fr.quamevo.bridge;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.Tag;

/**
 * Everything a bridge needs to know about itself, stored as a single NBT compound.
 * <p>
 * The ground profile is kept as <em>depths</em> (blocks between track and terrain)
 * rather than absolute heights.
 *
 * @param groundCenter depth below the track centreline, one entry per sample
 * @param groundLeft   same, under the left handrail
 * @param groundRight  same, under the right handrail
 */
public record BridgeData(
		BridgeMaterial material,
		BridgeStyle style,
		float[] groundCenter,
		float[] groundLeft,
		float[] groundRight) {

	/* encoded depth meaning "no ground under here" */
	private static final int NO_GROUND = -1;

	/**
	 * The new record shares the same depth arrays; only the style changes.
	 */
	public BridgeData withStyle(BridgeStyle newStyle) {
		return new BridgeData(material, newStyle, groundCenter, groundLeft, groundRight);
	}

	/** Same bridge, seen from the other end: samples run backwards and left and right swap. */
	public BridgeData reversed() {
		// Seen from the other end, the left rail is on the right, so the side arrays swap as well
		// as run backwards.
		return new BridgeData(material, style,
				reverse(groundCenter), reverse(groundRight), reverse(groundLeft));
	}

	/**
	 * Depth profile under one side, interpolated between samples.
	 *
	 * @param t    fraction along the bridge, clamped to 0..1
	 * @param side -1 left, 0 center, +1 right
	 */
	public float groundDepthAt(double t, int side) {
		// Only the sign of side matters: any negative value reads the left profile.
		return sample(side < 0 ? groundLeft : side > 0 ? groundRight : groundCenter, t);
	}

	/**
	 * An empty profile gives NaN and a single sample gives a constant. With 5 samples and t = 0.3,
	 * f = 1.2, so the result is values[1] plus 20% of the step to values[2].
	 */
	private static float sample(float[] values, double t) {
		int n = values.length;
		if (n == 0)
			return Float.NaN;
		if (n == 1)
			return values[0];
		double f = Math.max(0, Math.min(1, t)) * (n - 1);
		int i = (int) Math.floor(f);
		// At t = 1, i equals n - 1, and reading values[i + 1] would go past the end.
		if (i >= n - 1)
			return values[n - 1];
		float a = values[i];
		float b = values[i + 1];
		// Next to a gap, take the nearer sample instead of blending, so no-ground stays NaN rather
		// than spreading.
		if (Float.isNaN(a) || Float.isNaN(b))
			return f - i < 0.5 ? a : b;
		return (float) (a + (b - a) * (f - i));
	}

	private static float[] reverse(float[] values) {
		float[] out = new float[values.length];
		for (int i = 0; i < out.length; i++)
			out[i] = values[out.length - 1 - i];
		return out;
	}

	public CompoundTag write() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Material", material.getSerializedName());
		tag.putString("Style", style.getSerializedName());
		tag.put("Ground", encode(groundCenter));
		tag.put("GroundL", encode(groundLeft));
		tag.put("GroundR", encode(groundRight));
		return tag;
	}

	public static BridgeData read(CompoundTag tag) {
		float[] center = decode(tag, "Ground");
		// Data without side arrays reuses the center profile as the same array for both rails.
		float[] left = tag.contains("GroundL", Tag.TAG_INT_ARRAY) ? decode(tag, "GroundL") : center;
		float[] right = tag.contains("GroundR", Tag.TAG_INT_ARRAY) ? decode(tag, "GroundR") : center;
		return new BridgeData(
				BridgeMaterial.byName(tag.getString("Material")),
				BridgeStyle.byName(tag.getString("Style")),
				center, left, right);
	}

	/* depths stored as whole sixteenths of a block */
	private static IntArrayTag encode(float[] depth) {
		int[] out = new int[depth.length];
		for (int i = 0; i < out.length; i++)
			out[i] = Float.isNaN(depth[i]) ? NO_GROUND : Math.round(depth[i] * 16);
		return new IntArrayTag(out);
	}

	private static float[] decode(CompoundTag tag, String key) {
		// A missing key decodes to an empty array, which samples as NaN.
		int[] raw = tag.contains(key, Tag.TAG_INT_ARRAY) ? tag.getIntArray(key) : new int[0];
		float[] out = new float[raw.length];
		for (int i = 0; i < raw.length; i++)
			out[i] = raw[i] < 0 ? Float.NaN : raw[i] / 16f;
		return out;
	}
}
