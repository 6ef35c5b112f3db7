// Stand-in for Create 6 (plain): a point on a curve: the track at the curve's other end.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;

public record BezierTrackPointLocation(BlockPos curveTarget) {
}
