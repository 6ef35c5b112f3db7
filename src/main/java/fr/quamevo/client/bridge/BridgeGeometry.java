package fr.quamevo.client.bridge;

import com.simibubi.create.content.trains.track.BezierConnection;

import fr.quamevo.bridge.BridgeData;
import fr.quamevo.bridge.BridgeStyle;
import fr.quamevo.bridge.StraightBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Builds bridge geometry along a center line.
 * <p>
 * A Create Bezier connection or an explicit list of points is turned into a {@link CurvePath}, and
 * the parts are swept along it:
 * <ul>
 *   <li>{@link #deck}: edge girders, a bar below each, and crossbeams;</li>
 *   <li>{@link #truss}: top and bottom chords, posts, diagonals and lateral bracing;</li>
 *   <li>{@link #supports}: runs of ground deeper than {@link #ARCH_TRIGGER} blocks get piers and
 *       arches, the rest of the deck gets legs or trestles.</li>
 * </ul>
 * All drawing goes through a {@link BridgeSink}.
 */
public final class BridgeGeometry {

    private static final double PX = 1.0 / 16.0;
    /** Gap between the Create track point and the deck surface. */
    private static final double SEGMENT_TO_DECK_TOP = 3.0 * PX;
    /** Depth below the deck (blocks) of the bottom of the structure. */
    static final double TRUSS_BOTTOM = 2.75;

    /** Runs of ground deeper than this (blocks below deck) get an arch. */
    private static final double ARCH_TRIGGER = TRUSS_BOTTOM + 3.0;
    private static final double MAX_ARCH_SPAN = 28.0;
    private static final double MIN_ARCH_SPAN = 4.0;
    private static final double PANEL_LENGTH = 3.0;
    /** Maximum bay span for the {@link ArchLayout#STEPPED stepped} and {@link ArchLayout#PIERS piers} layouts. */
    private static final double STEP_SPAN = 9.0;
    private static final double ARCH_CLEARANCE = 0.25;

    /** Left and right chords. */
    private static final int[] SIDES = {-1, 1};

    /**
     * Enabled by the system property cnf.bridge.debug.
     */
    private static final boolean DEBUG = Boolean.getBoolean("cnf.bridge.debug");
    private static void debug(String fmt, Object... args) {
        if (DEBUG) System.out.println("  [bridge] " + String.format(Locale.ROOT, fmt, args));
    }

    private final CurvePath path;
    private final BridgeData data;
    private final BridgeSink mesh;
    private final ArchLayout layout;

    private BridgeGeometry(CurvePath path, BridgeData data, BridgeSink mesh, ArchLayout layout) {
        this.path = path;
        this.data = data;
        this.mesh = mesh;
        this.layout = layout;
    }

    /** Build a bridge along the track Bezier with the default {@link ArchLayout#LEVEL level} arches. */
    public static void build(BezierConnection bc, BridgeData data, BridgeSink mesh) {
        build(bc, data, mesh, ArchLayout.LEVEL);
    }

    /** Build with an explicit {@link ArchLayout support layout}. */
    public static void build(BezierConnection bc, BridgeData data, BridgeSink mesh, ArchLayout layout) {
        build(new CurvePath(bc), data, mesh, layout);
    }

    /** Build along an explicit center line. */
    public static void build(Vec3[] points, BridgeData data, BridgeSink mesh) {
        build(new CurvePath(points), data, mesh, ArchLayout.LEVEL);
    }

    private static void build(CurvePath path, BridgeData data, BridgeSink mesh, ArchLayout layout) {
        // Paths under a quarter block build nothing. This also keeps length nonzero for
        // groundDepth.
        if (path.length < 0.25) return;
        // The stepped style always uses the stepped layout.
        if (data.style() == BridgeStyle.STEPPED_ARCHES) layout = ArchLayout.STEPPED;
        BridgeGeometry geometry = new BridgeGeometry(path, data, mesh, layout);
        geometry.deck();
        if (data.style().hasTruss()) geometry.truss();
        if (data.style().hasSupports()) geometry.supports();
    }

    // == deck ================================================================

    private void deck() {
        // Edge stringers: a girder on each side with a lighter bar below it.
        for (int side : SIDES) {
            chord(side * 15.5, 3.0, 7.0, 6.0, true);
            chord(side * 16.0, 15.0, 10.0, 2.0, false);
        }
        // Crossbeams: about one per block of length.
        int bays = Math.max(1, (int) Math.round(path.length));
        for (int i = 0; i < bays; i++) {
            // Beams sit at bay midpoints; length 4.6 gives 5 bays, at 0.46, 1.38 and so on.
            double s = ((i + 0.5) * path.length) / bays;
            mesh.girder(path.point(s, -24.0, 10.0), path.point(s, 24.0, 10.0), path.tangent(s),
                    6.0 * PX, 8.0 * PX, 0.0, true, true);
        }
    }

    // == truss ===============================================================

    private void truss() {
        // Top and bottom chords on both sides.
        for (int side : SIDES) {
            chord(side * 16, 7.5, 5.0, 7.0, true);
            chord(side * 16, 40.5, 5.0, 7.0, true);
        }
        // Centre bar along the middle of the bridge.
        chord(0.0, 33.0, 6.0, 2.0, false);

        double[] joints = panelPoints();
        int last = joints.length - 1;

        // Posts and cross members at each panel point.
        for (int i = 0; i <= last; i++) {
            double s = joints[i];
            Vec3 binorm = path.lateral(s);
            Vec3 tan = path.tangent(s);
            for (int side : SIDES) {
                mesh.girder(path.point(s, side * 16, 0.0), path.point(s, side * 16, 44.0),
                        binorm, 5.0 * PX, 5.0 * PX, 0.0, true, true);   // vertical post
            }
            // Upper cross tie between the two sides.
            mesh.bar(path.point(s, -16.0, 1.5), path.point(s, 16.0, 1.5),
                    tan, 3.5 * PX, 3.0 * PX, 0.0, true, true);
            // Lower crossbeam between the two sides.
            mesh.girder(path.point(s, -16.0, 37.5), path.point(s, 16.0, 37.5),
                    tan, 4.0 * PX, 6.0 * PX, 0.0, true, true);
        }
        // Diagonals in each panel, sloping the other way past the middle of the bridge.
        for (int i = 0; i < last; i++) {
            double a = joints[i];
            double b = joints[i + 1];
            double mid = (a + b) / 2.0;
            // Puts the top end of each diagonal at the panel end nearer the bridge end.
            boolean ascending = mid < path.length / 2.0;
            double topS = ascending ? a : b;
            double botS = ascending ? b : a;
            for (int side : SIDES) {
                mesh.bar(path.point(topS, side * 16, 7.5), path.point(botS, side * 16, 40.5),
                        path.lateral(mid), 2.0 * PX, 4.0 * PX, 0.0, true, true);
            }
            // Crossed lateral bracing under the panel.
            Vec3 up = path.up(mid);
            mesh.bar(path.point(a, -16, 42.0), path.point(b, 16, 42.0), up, 2.0 * PX, 2.0 * PX, 0.0, true, true);
            mesh.bar(path.point(a, 16, 42.0), path.point(b, -16, 42.0), up, 2.0 * PX, 2.0 * PX, 0.0, true, true);
        }
    }

    private double[] panelPoints() {
        // Panels close to PANEL_LENGTH long, with both ends included: length 10 gives 3 panels,
        // with points at 0, 3.33, 6.67 and 10.
        int panels = Math.max(1, (int) Math.round(path.length / PANEL_LENGTH));
        double[] out = new double[panels + 1];
        for (int i = 0; i <= panels; i++) out[i] = i * path.length / panels;
        return out;
    }

    // == supports ============================================================

    /** How an arch rib ends against the terrain. */
    private enum End { WALL, PIER }

    /**
     * One arch rib on one side, from spring to spring.
     * <p>
     * Without a {@link Level} the depth follows {@link #archDepth}; with one it is a parabola
     * rising from a horizontal spring line.
     */
    private record Rib(int side, double start, double end, double springStart, double springEnd, double crown,
                       boolean startOnPier, boolean endOnPier, @Nullable Level level) {

        Rib(int side, double start, double end, double springStart, double springEnd, double crown, boolean startOnPier, boolean endOnPier) {
            this(side, start, end, springStart, springEnd, crown, startOnPier, endOnPier, null);
        }

        /** Rib depth below the deck at a station. */
        double depth(double s) {
            double u = (s - this.start) / (this.end - this.start);
            if (this.level != null) {
                double v = 2 * u - 1;
                // v runs from -1 at the start spring to 1 at the end. The rib therefore sits on
                // the spring line at both ends and reaches springY + height at mid-span, converted
                // back to a depth below the local deck.
                return this.level.path.deckY(s) - (this.level.springY + this.level.height * (1 - v * v));
            }
            return archDepth(u, this.springStart, this.springEnd, this.crown);
        }

        boolean covers(double s, double margin) {
            return s > this.start - margin && s < this.end + margin;
        }

        /** The same rib moved to another side. */
        Rib onSide(int side) {
            return new Rib(side, this.start, this.end, this.springStart, this.springEnd, this.crown,
                    this.startOnPier, this.endOnPier, this.level);
        }
    }

    /** Spring line height and rise of a level arch. */
    private record Level(CurvePath path, double springY, double height) { }

    private void supports() {
        // 1. Find depth runs: maximal stretches where the ground is deeper than the arch trigger.
        double step = 0.5;
        // Samples roughly every half block, at least two, with both ends included. Example: length
        // 10 gives 21 samples with ds = 0.5; length 0.3 gives 2 samples with ds = 0.3.
        int samples = Math.max(2, (int) Math.ceil(this.path.length / step) + 1);
        double ds = this.path.length / (samples - 1);
        double[] ground = new double[samples];
        for (int i = 0; i < samples; i++) ground[i] = groundDepth(i * ds, 0);

        List<double[]> runs = new ArrayList<>();
        double open = -1;
        for (int i = 0; i < samples; i++) {
            boolean deep = ground[i] > ARCH_TRIGGER;
            // A run that starts at the first sample begins at station 0. Otherwise its start is
            // interpolated between the shallow and the deep sample.
            if (deep && open < 0) open = i == 0 ? 0 : crossing(ground, i - 1, i, ds);
            if (!deep && open >= 0) {
                runs.add(new double[] {open, crossing(ground, i - 1, i, ds)});
                open = -1;
            }
        }
        // A run still open at the last sample ends at the bridge end.
        if (open >= 0) runs.add(new double[] {open, this.path.length});
        for (double[] r : runs) debug("deep run %.2f..%.2f (length %.2f)", r[0], r[1], this.path.length);

        // 2. Merge runs separated by less than 3 blocks.
        List<double[]> merged = new ArrayList<>();
        for (double[] run : runs) {
            double[] last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            // Gaps under 3 blocks are closed by extending the previous run.
            if (last != null && run[0] - last[1] < 3.0) last[1] = run[1];
            else merged.add(run);
        }

        // 3. Split each run into bays, place piers, then the arches.
        List<Rib> ribs = new ArrayList<>();
        List<Double> piers = new ArrayList<>();
        for (double[] run : merged) {
            double length = run[1] - run[0];
            // Shorter runs get no piers or arches; their panel points fall through to step 4.
            if (length < MIN_ARCH_SPAN) continue;
            double maxBay = this.layout == ArchLayout.STEPPED || this.layout == ArchLayout.PIERS ? STEP_SPAN : MAX_ARCH_SPAN;
            // Example: a 20-block run is one bay with MAX_ARCH_SPAN 28, but ceil(20/9) = 3 bays
            // with STEP_SPAN.
            int bays = (int) Math.ceil(length / maxBay);
            double[] pt = new double[bays + 1];
            End[] end = new End[bays + 1];
            pt[0] = run[0];
            // A PIER end only gets a pier below it if the centre has ground there.
            end[0] = run[0] <= 0.001 ? End.PIER : End.WALL;              // a run reaching the bridge end stands on a pier
            pt[bays] = run[1];
            end[bays] = run[1] >= this.path.length - 0.001 ? End.PIER : End.WALL;
            for (int k = 1; k < bays; k++) {
                // Interior piers start evenly spaced and may then shift up to 2 blocks toward
                // steadier ground.
                pt[k] = stablePierSpot(run[0] + k * length / bays, run[0], run[1]);
                end[k] = End.PIER;
            }
            // Piers are built for every layout.
            for (int k = 0; k <= bays; k++) {
                if (end[k] != End.PIER) continue;
                // Piers are collected here and built after all runs. addPier ignores stations
                // within 0.25 of one already listed.
                if (Double.isFinite(footprintDepth(pt[k]))) addPier(piers, pt[k]);
            }
            // The PIERS layout builds no arches.
            if (this.layout != ArchLayout.PIERS) {
                for (int k = 0; k < bays; k++) arch(pt[k], end[k], pt[k + 1], end[k + 1], ribs);
            }
        }
        for (double s : piers) pier(s, footprintDepth(s));

        // 4. Legs or trestles at panel points not carried by a pier or arch.
        for (double s : panelPoints()) {
            // Panel points within a block of a pier need nothing more.
            if (nearAny(piers, s, 1.0)) continue;
            // The PIERS layout leaves the deep runs open between its piers.
            if (this.layout == ArchLayout.PIERS && inside(merged, s, 1.5)) continue;
            boolean left = covered(ribs, -1, s);
            boolean right = covered(ribs, 1, s);
            // When one side is covered, only the other side gets a leg.
            if (left && right) continue;
            if (left || right) leg(s, left ? 1 : -1);
            else trestle(s);
        }
    }

    /**
     * Build the ribs of one bay on both sides, with hangers from the deck and cross ties.
     * The longer of the two solved ribs is used for both sides.
     */
    private void arch(double a, End endA, double b, End endB, List<Rib> ribs) {
        Rib[] pair = new Rib[2];
        Rib left = rib(SIDES[0], a, endA, b, endB);
        Rib right = rib(SIDES[1], a, endA, b, endB);
        // Ties go to the left rib. Both sides then get copies of this one rib, so they share
        // stations and depths even where the ground differs between the sides.
        Rib source = left == null ? right : right == null ? left : right.end - right.start > left.end - left.start ? right : left;
        for (int i = 0; i < 2 && source != null; i++) pair[i] = source.onSide(SIDES[i]);
        // Both entries are null only when neither side solved a rib.
        if (pair[0] == null && pair[1] == null) return;

        for (Rib rib : pair) {
            if (rib == null) continue;
            ribs.add(rib);
            // The rib itself as a chain of short girders along its curve.
            double span = rib.end - rib.start;
            // At least 6 segments, otherwise one per half block; a 10-block span gives 20. Only
            // the first and last segment get end caps, and the 0.02 extension overlaps
            // neighbouring segments.
            int segments = Math.max(6, (int) Math.ceil(span / 0.5));
            Vec3 prev = null;
            for (int i = 0; i <= segments; i++) {
                double s = rib.start + span * i / segments;
                Vec3 p = this.path.below(s, rib.side * 16, rib.depth(s));
                if (prev != null) {
                    mesh.girder(prev, p, this.path.lateral(s), 6.0 * PX, 9.0 * PX, 0.02,
                            i == 1, i == segments);
                }
                prev = p;
            }
            // Seat the springs on the ground; spring ends on piers need nothing.
            springSupport(rib, rib.start, rib.springStart, rib.startOnPier, -1);
            springSupport(rib, rib.end, rib.springEnd, rib.endOnPier, 1);
        }

        // Hangers from the deck down to each rib, and a tie between the two ribs.
        double t0 = Math.min(a, b);
        double t1 = Math.max(a, b);
        // Stations every 1.5 blocks, starting 1.5 in from the first end and stopping 0.75 short of
        // the far end.
        for (double s = t0 + 1.5; s < t1 - 0.75; s += 1.5) {
            Vec3 tan = this.path.tangent(s);
            Vec3 binorm = this.path.lateral(s);
            double[] ribDepth = new double[2];
            for (int i = 0; i < 2; i++) {
                Rib rib = pair[i];
                // The negative margin shrinks the covered range, so only stations more than 0.4
                // inside both springs get a hanger or tie.
                ribDepth[i] = rib != null && rib.covers(s, -0.4) ? rib.depth(s) : Double.NaN;
                if (Double.isNaN(ribDepth[i])) continue;

                // Only where the rib hangs clearly below the bottom of the structure.
                if (ribDepth[i] - TRUSS_BOTTOM > 0.5) {
                    mesh.girder(this.path.point(s, rib.side * 16, 44.0),
                            this.path.below(s, rib.side * 16, ribDepth[i]), binorm, 5.0 * PX, 4.0 * PX, 0.0, true, true);
                }
            }
            if (!Double.isNaN(ribDepth[0]) && !Double.isNaN(ribDepth[1])) {
                mesh.bar(this.path.below(s, -16.0, ribDepth[0]), this.path.below(s, 16.0, ribDepth[1]),
                        tan, 3.0 * PX, 3.0 * PX, 0.0, true, true);
            }
        }
    }

    /**
     * Solve the rib of one side between two bay ends.
     * @param side     side of the track (-1 / 1)
     * @param a        station of the first bay end
     * @param endA     how the first end meets the terrain
     * @param b        station of the second bay end
     * @param endB     how the second end meets the terrain
     * @return         solved rib, or null if none fits
     */
    @Nullable
    private Rib rib(int side, double a, End endA, double b, End endB) {
        double mid = (a + b) / 2.0;
        double start = a;
        double end = b;
        double span = b - a;
        double top = 0;
        double depth = 0;
        // Iterate the crown and spring depth with the span they produce.
        for (int i = 0; i < 4; i++) {
            // Example for a 20-block span: crown gap 0.8 gives top = 3.55, and a rise ratio of
            // 0.42 + 0.16·smooth(0.625) ≈ 0.529 gives a rise of about 10.6 and a target spring
            // depth of about 14.1. There are four fixed passes with no convergence check; each
            // pass uses the span the previous springs produced.
            top = TRUSS_BOTTOM + crownGap(span);
            depth = top + rise(span);
            // Wall ends search inward toward mid-span for ground at the target depth; pier ends
            // stay where they are.
            start = endA == End.WALL ? findSpring(side, a, mid, depth) : a;
            end = endB == End.WALL ? findSpring(side, b, mid, depth) : b;
            span = end - start;
            if (span < 3.0) {
                debug("side %d: springs %.2f..%.2f too close (target depth %.2f)", side, start, end, depth);
                return null;
            }
        }

        boolean startOnPier = endA == End.PIER;
        boolean endOnPier = endB == End.PIER;
        // At a pier the spring sits at the pier's footprint depth.
        double startDepth = Math.min(depth, startOnPier ? footprintDepth(start) : groundDepth(start, side));
        double endDepth = Math.min(depth, endOnPier ? footprintDepth(end) : groundDepth(end, side));

        // Pull the springs inward past any ground the rib would pass through.
        for (int i = 0; i < 12; i++) {
            Rib rib = new Rib(side, start, end, startDepth, endDepth, top, startOnPier, endOnPier);
            double hit = firstCollision(rib);
            if (Double.isNaN(hit)) break;
            if (hit < (start + end) / 2.0) {
                start = hit + 0.25;
                startOnPier = false;
                startDepth = Math.min(depth, groundDepth(start, side));
            } else {
                end = hit - 0.25;
                endOnPier = false;
                endDepth = Math.min(depth, groundDepth(end, side));
            }
            if (end - start < 3.0) {
                debug("side %d: terrain shortened the rib to %.2f..%.2f", side, start, end);
                return null;
            }
        }
        if (this.layout == ArchLayout.LEVEL || this.layout == ArchLayout.STEPPED) {
            // Prefer a level arch; the stepped layout takes it at any height, the level layout
            // only when it rises enough for its span.
            Rib level = levelRib(side, start, end, startDepth, endDepth, startOnPier, endOnPier);
            // The stepped layout takes any level rib. The level layout needs a rise of at least
            // 2.5 and 20% of the span, e.g. 4 for a 20-block rib.
            if (level != null && (this.layout == ArchLayout.STEPPED
                    || level.level().height() >= Math.max(2.5, 0.20 * (level.end() - level.start())))) return level;
            debug("side %d: level arch too flat here, inclined instead", side);
        }
        // Springs must sit at least a block below the crown.
        if (Math.max(startDepth, endDepth) < top + 1.0) {
            debug("side %d: too flat (springs %.2f / %.2f, crown %.2f)", side, startDepth, endDepth, top);
            return null;
        }
        debug("side %d: rib %.2f..%.2f springs %.2f / %.2f crown %.2f", side, start, end, startDepth, endDepth, top);
        return new Rib(side, start, end, startDepth, endDepth, top, startOnPier, endOnPier);
    }

    /**
     * A rib springing from one horizontal line below the deck. Wall springs walk toward the
     * middle until the ground is down at the spring line. Returns {@code null} where no such
     * arch fits.
     */
    @Nullable
    private Rib levelRib(int side, double a, double b, double startDepth, double endDepth, boolean startOnPier, boolean endOnPier) {
        // The spring line is the lower of the two spring heights.
        double startY = path.deckY(a) - startDepth;
        double endY = path.deckY(b) - endDepth;
        // The lower of the two spring heights sets the line. A pier end keeps the line at least
        // half a block above the ground of its footprint.
        double y = Math.min(startY, endY);
        if (startOnPier) y = Math.max(y, path.deckY(a) - footprintDepth(a) + 0.5);
        if (endOnPier) y = Math.max(y, path.deckY(b) - footprintDepth(b) + 0.5);

        for (int i = 0; i < 12; i++) {
            // A wall end above the line walks toward the other end until the ground is at or below
            // the line, within 0.05; walkDown gives NaN if it never is.
            if (!startOnPier && groundY(a, side) > y + 0.05) a = walkDown(side, a, b, y);
            if (!endOnPier && groundY(b, side) > y + 0.05) b = walkDown(side, b, a, y);
            if (Double.isNaN(a) || Double.isNaN(b) || b - a < 3.0) {
                debug("side %d: level arch too short", side);
                return null;
            }
            double height = levelHeight(a, b, y);
            // Rises under one block are rejected.
            if (height < 1.0) {
                debug("side %d: level arch too flat (%.2f)", side, height);
                return null;
            }

            // crown is unused for level ribs. Spring depths are measured from the local deck down
            // to the spring line.
            Rib rib = new Rib(side, a, b, path.deckY(a) - y, path.deckY(b) - y, 0.0, startOnPier, endOnPier,
                    new Level(path, y, height));
            double hit = firstCollision(rib);
            if (Double.isNaN(hit)) {
                debug("side %d: level rib %.2f..%.2f spring y %.2f height %.2f", side, a, b, y, height);
                return rib;
            }
            // A collision in the first half moves the start, otherwise the end, to 0.25 past it
            // and drops that end's pier flag.
            if (hit < (a + b) / 2.0) {
                a = hit + 0.25;
                startOnPier = false;
            } else {
                b = hit - 0.25;
                endOnPier = false;
            }
        }
        // No collision-free level rib was found within 12 passes.
        return null;
    }

    /**
     * Highest parabolic rise above the spring line that stays below the deck minus the crown gap
     * everywhere, capped at 0.6 of the span.
     */
    private double levelHeight(double a, double b, double springY) {
        double gap = TRUSS_BOTTOM + crownGap(b - a);
        double height = Double.POSITIVE_INFINITY;
        // Only interior samples t = 0.05..0.95 are used; at the ends 1 - v² is zero. Example on a
        // flat deck with gap 3.55 and the spring line 10 below it: at mid-span 6.45 of headroom
        // limits the height, while t=0.05 would allow 6.45/0.19 ≈ 33.9, so the middle decides. A
        // 10-block span then caps it at 6.
        for (int i = 1; i < 20; i++) {
            double t = i / 20.0;
            double v = 2 * t - 1;
            double ceiling = path.deckY(a + (b - a) * t) - gap;
            height = Math.min(height, (ceiling - springY) / (1 - v * v));
        }
        return Math.min(height, (b - a) * 0.6);
    }

    /** Where the ground at this side first comes down to the given spring line; NaN if it never does. */
    private double walkDown(int side, double from, double towards, double springY) {
        double dir = Math.signum(towards - from);
        for (double s = from; dir > 0 ? s <= towards : s >= towards; s += 0.25 * dir) {
            if (groundY(s, side) <= springY + 0.05) return s;
        }
        return Double.NaN;
    }

    private double groundY(double s, int side) {
        return path.deckY(s) - groundDepth(s, side);
    }

    /** Whether a station falls inside any run, at least {@code margin} from its ends. */
    private static boolean inside(List<double[]> runs, double s, double margin) {
        for (double[] run : runs) if (s > run[0] + margin && s < run[1] - margin) return true;
        return false;
    }

    /** First station where the rib comes within 0.25 of the ground, searching inward from each spring. */
    private double firstCollision(Rib rib) {
        double limit = (rib.start + rib.end) / 2.0;
        // Searches from each spring toward mid-span in 0.25 steps, checking the whole start half
        // before the end half, so a hit near the start is reported first. Clearance under 0.25
        // counts as a hit; infinite ground depth never does.
        for (double s = rib.start + 0.25; s < limit; s += 0.25) {
            if (groundDepth(s, rib.side) < rib.depth(s) + 0.25) return s;
        }
        for (double s = rib.end - 0.25; s > limit; s -= 0.25) {
            if (groundDepth(s, rib.side) < rib.depth(s) + 0.25) return s;
        }
        return Double.NaN;
    }

    /**
     * Walk from a wall end towards the middle until the ground first reaches the target depth.
     * If it never does, returns the deepest station found.
     */
    private double findSpring(int side, double from, double to, double target) {
        double dir = Math.signum(to - from);
        double best = from;
        double bestDepth = Double.NEGATIVE_INFINITY;
        // The first station at or beyond the target wins. Otherwise the deepest station is
        // returned, keeping the earliest one on ties.
        for (double s = from; dir > 0 ? s <= to : s >= to; s += 0.25 * dir) {
            double depth = groundDepth(s, side);
            if (depth >= target) return s;
            if (depth > bestDepth) {
                bestDepth = depth;
                best = s;
            }
        }
        return best;
    }

    /** Seat a wall spring on the ground: a masonry block into nearby higher ground, or a girder and footing. */
    private void springSupport(Rib rib, double s, double springDepth, boolean onPier, int towardsWall) {
        if (onPier) return;                         // springs on piers need no seat
        double ground = groundDepth(s, rib.side);
        // Nothing is built when the ground has no value or lies more than 0.3 above the spring.
        // Ground up to 0.4 below the spring gets only a footing.
        if (!Double.isFinite(ground) || ground < springDepth - 0.3) return;

        if (ground > springDepth + 0.4) {
            // Ground below the spring: look up to 2.5 blocks towards the wall for ground
            // at spring height and set a masonry block into it.
            for (double back = 0.25; back <= 2.5; back += 0.25) {
                double sw = s + towardsWall * back;
                if (sw < 0 || sw > this.path.length) break;
                double gw = groundDepth(sw, rib.side);
                if (!Double.isFinite(gw) || gw > springDepth + 0.1) continue;

                double into = sw + towardsWall * 0.5;
                Vec3 mid = this.path.below(s, rib.side * 16, springDepth - 0.2);
                Vec3 shore = this.path.below(into, rib.side * 16, springDepth - 0.2);
                // Both ends take the spring's y so the block lies level, and it reaches 0.5 past
                // the ground that was found.
                mesh.masonry(new Vec3(shore.x, mid.y, shore.z), mid, this.path.lateral(s), 0.75, 1.0);
                // The masonry seat replaces the footing.
                return;
            }

            // No such ground: a girder carries the spring down to the ground.
            mesh.girder(this.path.below(s, rib.side * 16, springDepth), this.path.below(s, rib.side * 16, ground), this.path.lateral(s), 5.0 * PX, 5.0 * PX, 0.0, true, true);
        }
        footing(s, rib.side * 16, ground);
    }

    /** Rise of an arch above its crown depth for a given span. */
    private static double rise(double span) {
        // The rise ratio grows smoothly from 0.42 at spans up to 10 to 0.58 at spans of 26 and
        // above. Example: span 10 gives 4.2; span 50 gives 29, which is capped at 26.
        double ratio = 0.42 + 0.16 * smooth((span - 10.0) / 16.0);
        return clamp(span * ratio, 1.5, 26.0);
    }

    /** Extra gap below the structure bottom at the crown, growing with span. */
    private static double crownGap(double span) {
        // 0.2 for spans up to 8, growing by 0.05 per block to 1.5 at spans of 34 and above.
        return 0.2 + clamp((span - 8.0) * 0.05, 0.0, 1.3);
    }

    /**
     * Depth of an arch rib at fraction {@code u} of its span: a parabola through both spring
     * depths with its apex at the crown depth. The apex moves towards the shallower spring.
     */
    private static double archDepth(double u, double springA, double springB, double crown) {
        // Parabola with its apex (crown) at fraction v = a/(a+b), where a and b are square roots
        // of each spring's drop below the crown. k makes it pass through springA at u=0, and the
        // choice of v makes it pass through springB at u=1. Example: springs 12 and 7 with crown 3
        // give a=3, b=2, v=0.6 and k=25, so the depth is 7 at u=1. The 1.0e-6 floor keeps the
        // roots nonzero when a spring equals the crown.
        double a = Math.sqrt(Math.max(1.0e-6, springA - crown));
        double b = Math.sqrt(Math.max(1.0e-6, springB - crown));
        double v = a / (a + b);
        double k = (springA - crown) / (v * v);
        double t = u - v;
        return crown + k * t * t;
    }

    /** Prefer a nearby station with a clearly smaller left-right ground difference. */
    private double stablePierSpot(double s0, double runStart, double runEnd) {
        double best = s0;
        double bestSpread = spread(s0);
        for (double off = 0.5; off <= 2.0; off += 0.5) {
            for (double s : new double[] {s0 - off, s0 + off}) {
                // Candidates must stay 2 blocks inside the run. At each distance the lower station
                // is tried before the higher one.
                if (s < runStart + 2.0 || s > runEnd - 2.0) continue;   // stay 2 blocks inside the run
                double value = spread(s);
                // A candidate is taken only if its spread is more than 0.5 below the best so far.
                if (value < bestSpread - 0.5) {
                    bestSpread = value;
                    best = s;
                }
            }
        }
        return best;
    }

    /** Difference between the deepest and shallowest ground across the deck at a station. */
    private double spread(double s) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        // Samples left, centre and right. Any missing ground makes the spread infinite, so such a
        // station is never picked over a finite one.
        for (int side = -1; side <= 1; side++) {
            double depth = groundDepth(s, side);
            if (!Double.isFinite(depth)) return Double.POSITIVE_INFINITY;
            min = Math.min(min, depth);
            max = Math.max(max, depth);
        }
        return max - min;
    }

    // == piers ===============================================================

    /** A masonry pier: shaft, cap under the deck and a footing on the ground. */
    private void pier(double s, double depth) {
        if (!Double.isFinite(depth)) return;
        Vec3 binorm = this.path.lateral(s);
        Vec3 tan = this.path.tangent(s);
        // Shaft from just below the deck down to the ground.
        mesh.masonry(this.path.below(s, 0, 2.7), this.path.below(s, 0, depth), binorm, 2.75, 0.875);
        // The cap reaches 27 px to each side at 2.95 blocks down; the footing below reaches 29 px
        // to each side, a quarter block above the ground.
        mesh.masonry(this.path.below(s, -27, 2.95), this.path.below(s, 27, 2.95), tan, 1.25, 0.375);
        // Footing laid level.
        mesh.masonry(this.path.below(s, -29, depth - 0.25), this.path.below(s, 29, depth - 0.25),
                level(tan), 1.375, 0.5);
    }

    // == trestles ============================================================

    /** Legs on each side deep enough for one, with crossed bracing when both sides have a leg. */
    private void trestle(double s) {
        double left = groundDepth(s, -1);
        double right = groundDepth(s, 1);
        // 3.35 blocks below the deck is the least depth that gets a leg; leg() repeats this check.
        boolean dropLeft = Double.isFinite(left) && left > 3.35;
        boolean dropRight = Double.isFinite(right) && right > 3.35;

        if (dropLeft) leg(s, -1);
        if (dropRight) leg(s, 1);
        if (!dropLeft || !dropRight) return;

        Vec3 tan = level(this.path.tangent(s));
        double grade = Math.min(left, right);

        List<Double> bars = new ArrayList<>();
        // Example for grade 12: the levels are 2.75, 5.75, 8.75 and 11.6.
        bars.add(TRUSS_BOTTOM);
        // Bracing levels every 3 blocks down to just above the ground.
        for (double d = ARCH_TRIGGER; d < grade - 0.75; d += 3.0) bars.add(d);
        bars.add(grade - 0.40);

        for (int i = 0; i < bars.size() - 1; i++) {
            double d0 = bars.get(i);
            double d1 = bars.get(i + 1);
            // Horizontal bars go at every level except the first and the last.
            if (i > 0) mesh.bar(this.path.below(s, -16, d0), this.path.below(s, 16, d0), tan, 3.0 * PX, 3.0 * PX, 0.0, true, true);
            // Diagonals are skipped between levels less than 0.75 apart; grade 3.5, for example,
            // gives only 2.75 and 3.1.
            if (d1 - d0 < 0.75) continue;
            mesh.bar(this.path.below(s, -16, d0), this.path.below(s, 16, d1), tan, 2.0 * PX, 3.0 * PX, 0.0, true, true);
            mesh.bar(this.path.below(s, 16, d0), this.path.below(s, -16, d1), tan, 2.0 * PX, 3.0 * PX, 0.0, true, true);
        }
    }

    /** One trestle leg with a footing, where the ground is deep enough. */
    private void leg(double s, int side) {
        double ground = groundDepth(s, side);
        if (!Double.isFinite(ground) || ground <= 3.35) return;
        // 44 px equals TRUSS_BOTTOM (2.75 blocks), so the leg starts at the bottom of the
        // structure.
        mesh.girder(this.path.point(s, side * 16, 44.0), this.path.below(s, side * 16, ground),
                this.path.lateral(s), 5.0 * PX, 5.0 * PX, 0.0, true, true);
        footing(s, side * 16, ground);
    }

    /** Level masonry footing set into the ground. */
    private void footing(double s, double lateralPx, double depth) {
        // Runs from 0.375 above the ground to 0.05 into it.
        mesh.masonry(this.path.below(s, lateralPx, depth - 0.375), this.path.below(s, lateralPx, depth + 0.05),
                level(this.path.tangent(s)), 0.625, 0.625);
    }

    private static Vec3 level(Vec3 v) {
        return CurvePath.horizontal(v);
    }

    // == chords ==============================================================

    /**
     * A chord along the path at a fixed lateral offset and depth, one segment per sample.
     * Segments are extended at bends so neighbouring segments overlap.
     */
    private void chord(double lateralPx, double depthPx, double widthPx, double heightPx, boolean asGirder) {
        // The extension grows with the bend. Example: a 7 by 6 px chord with a fold of 0.1 rad
        // extends 0.002 + 0.4375·0.5·0.1 ≈ 0.024.
        double reach = Math.max(widthPx, heightPx) * PX;
        for (int i = 1; i < this.path.count; i++) {
            double fold = Math.max(this.path.jointAngle(i - 1), this.path.jointAngle(i));
            Vec3 from = this.path.point(i - 1, lateralPx, depthPx);
            Vec3 to = this.path.point(i, lateralPx, depthPx);
            double extendPx = 0.002 + reach * 0.5 * fold;
            boolean capFirst = i == 1;
            boolean capLast = i == this.path.count - 1;
            if (asGirder) {
                // Uses the lateral frame of the segment's end sample.
                mesh.girder(from, to, this.path.lateral[i], widthPx * PX, heightPx * PX, extendPx,
                        capFirst, capLast);
            } else {
                mesh.bar(from, to, this.path.lateral[i], widthPx * PX, heightPx * PX, extendPx,
                        capFirst, capLast);
            }
        }
    }

    // == terrain =============================================================

    /** Depth (blocks below the deck surface) of ground at a station and side. No ground reads as infinite. */
    private double groundDepth(double s, int side) {
        // The station is normalised to 0..1 by length, which build() keeps nonzero. NaN means no
        // ground and becomes infinite.
        float sampled = this.data.groundDepthAt(s / this.path.length, side);
        return Float.isNaN(sampled) ? Double.POSITIVE_INFINITY : sampled - SEGMENT_TO_DECK_TOP;
    }

    /**
     * Greatest depth across the centre and both sides, where a pier has to stand.
     * Non-finite if the centre has no ground.
     */
    private double footprintDepth(double s) {
        double deep = groundDepth(s, 0);
        // Missing centre ground makes the footprint infinite, and callers then build no pier.
        // Missing side ground is ignored.
        if (!Double.isFinite(deep)) return deep;
        for (int side : SIDES) {
            double depth = groundDepth(s, side);
            if (Double.isFinite(depth)) deep = Math.max(deep, depth);
        }
        return deep;
    }

    private static boolean covered(List<Rib> ribs, int side, double s) {
        for (Rib rib : ribs) if (rib.side == side && rib.covers(s, 0.5)) return true;
        return false;
    }

    /**
     * Linearly interpolate the station where the ground depth crosses the arch trigger.
     *
     * @param ground ground depth per sample (infinite where there is no ground)
     * @param k0     preceding sample index
     * @param k1     next sample index
     * @param ds     sample step length
     * @return       crossing station; the midpoint of the two samples if it cannot be interpolated
     */
    private static double crossing(double[] ground, int k0, int k1, double ds) {
        double depth0 = ground[k0];
        double depth1 = ground[k1];
        // Falls back to the midpoint when either sample has no ground or both depths are equal.
        if (!Double.isFinite(depth0) || !Double.isFinite(depth1) || depth0 == depth1) return (k0 + k1) / 2.0 * ds;

        // Example: depths 5 and 7 cross 5.75 at t = 0.375.
        double t = (ARCH_TRIGGER - depth0) / (depth1 - depth0);
        return (k0 + clamp(t, 0.0, 1.0)) * ds;
    }

    private static void addPier(List<Double> piers, double s) {
        if (!nearAny(piers, s, 0.25)) piers.add(s);
    }

    private static boolean nearAny(List<Double> values, double s, double tolerance) {
        for (double value : values) if (Math.abs(value - s) < tolerance) return true;
        return false;
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static double smooth(double t) {
        t = clamp(t, 0.0, 1.0);
        // Smoothstep: 0 at 0, 0.5 at 0.5, 1 at 1, and flat at both ends.
        return t * t * (3 - 2 * t);
    }

    /** Frames sampled along the center line, looked up by arc length. */
    private static final class CurvePath {

        final int count;
        final Vec3[] position;
        final Vec3[] tangent;
        final Vec3[] lateral;
        final Vec3[] up;
        final double[] arc;
        final double length;

        CurvePath(BezierConnection bc) {
            // One frame per segment, plus one.
            int n = bc.getSegmentCount() + 1;
            this.position = new Vec3[n];
            this.tangent = new Vec3[n];
            this.lateral = new Vec3[n];
            this.up = new Vec3[n];
            this.arc = new double[n];
            int filled = 0;
            for (BezierConnection.Segment segment : bc) {
                int i = segment.index;
                // Indices at or past n are dropped.
                if (i >= n) break;
                this.position[i] = segment.position;
                this.tangent[i] = segment.derivative;
                // The normal is flattened so the lateral vector stays horizontal.
                this.lateral[i] = horizontal(segment.normal);
                this.up[i] = new Vec3(0, 1, 0);
                // Arc length accumulates from the previous index, so segments must arrive in index
                // order.
                this.arc[i] = i == 0 ? 0 : this.arc[i - 1] + this.position[i].distanceTo(this.position[i - 1]);
                filled = i + 1;
            }
            // count is one past the last index filled.
            this.count = filled;
            this.length = filled == 0 ? 0 : this.arc[filled - 1];
        }

        CurvePath(Vec3[] points) {
            int n = points.length;
            this.position = new Vec3[n];
            this.tangent = new Vec3[n];
            this.lateral = new Vec3[n];
            this.up = new Vec3[n];
            this.arc = new double[n];
            for (int i = 0; i < n; i++) {
                this.position[i] = points[i];
                // Central difference; the end samples use their one neighbour. A zero-length
                // difference falls back to +x.
                Vec3 t = points[Math.min(n - 1, i + 1)].subtract(points[Math.max(0, i - 1)]);
                this.tangent[i] = t.lengthSqr() < 1.0e-8 ? new Vec3(1, 0, 0) : t.normalize();
                this.lateral[i] = StraightBridge.lateral(this.tangent[i]);
                this.up[i] = new Vec3(0, 1, 0);
                this.arc[i] = i == 0 ? 0 : this.arc[i - 1] + points[i].distanceTo(points[i - 1]);
            }
            this.count = n;
            this.length = n == 0 ? 0 : this.arc[n - 1];
        }

        /** Half the bend angle of the path at sample i; zero at the ends. */
        double jointAngle(int i) {
            if (i <= 0 || i >= this.count - 1) return 0.0;
            // The clamp keeps rounding past ±1 out of acos.
            return Math.acos(clamp(this.tangent[i - 1].dot(this.tangent[i + 1]), -1.0, 1.0)) / 2.0;
        }

        Vec3 point(int i, double lateralPx, double depthPx) {
            // depthPx is in px below the deck surface, not below the track point.
            return this.position[i].add(this.lateral[i].scale(lateralPx * PX))
                    .subtract(this.up[i].scale(SEGMENT_TO_DECK_TOP + depthPx * PX));
        }

        /** Interpolated point at an arc-length station that falls between sample frames. */
        Vec3 point(double s, double lateralPx, double depthPx) {
            int i = index(s);
            double t = fraction(i, s);
            Vec3 pos = lerp(this.position, i, t);
            return pos.add(lerpUnit(this.lateral, i, t).scale(lateralPx * PX))
                    .subtract(lerpUnit(this.up, i, t).scale(SEGMENT_TO_DECK_TOP + depthPx * PX));
        }

        /** Deck surface y at a station: the track point y minus the deck gap. */
        double deckY(double s) {
            int i = index(s);
            return lerp(this.position, i, fraction(i, s)).y - SEGMENT_TO_DECK_TOP;
        }

        /**
         * Like {@link #point(double, double, double)}, but offset along the horizontal lateral and
         * measured straight down from the deck surface.
         */
        Vec3 below(double s, double lateralPx, double depth) {
            int i = index(s);
            double t = fraction(i, s);
            Vec3 pos = lerp(this.position, i, t)
                    .add(horizontal(lerpUnit(this.lateral, i, t)).scale(lateralPx * PX));
            // Offsets laterally in px but drops straight down by depth, in blocks, unlike
            // point(), which moves along up in px.
            return new Vec3(pos.x, pos.y - SEGMENT_TO_DECK_TOP - depth, pos.z);
        }

        Vec3 tangent(double s) {
            int i = index(s);
            return lerpUnit(this.tangent, i, fraction(i, s));
        }

        Vec3 lateral(double s) {
            int i = index(s);
            return lerpUnit(this.lateral, i, fraction(i, s));
        }

        Vec3 up(double s) {
            int i = index(s);
            return lerpUnit(this.up, i, fraction(i, s));
        }

        /** Index of the sample segment containing an arc-length station. */
        private int index(double s) {
            // Binary search for the last i in 0..count-2 with arc[i] <= s; rounding mid upward
            // keeps lo moving. Stations past the end map to the last segment, and a single sample
            // gives 0.
            if (s <= 0) return 0;
            int lo = 0;
            int hi = this.count - 2;
            while (lo < hi) {
                int mid = (lo + hi + 1) >>> 1;
                if (this.arc[mid] <= s) lo = mid;
                else hi = mid - 1;
            }
            return Math.max(0, lo);
        }

        private double fraction(int i, double s) {
            // Past the last sample, or on a zero-length segment, the start sample is used as it
            // is.
            if (i + 1 >= this.count) return 0;
            double span = this.arc[i + 1] - this.arc[i];
            return span <= 1.0e-9 ? 0 : clamp((s - this.arc[i]) / span, 0.0, 1.0);
        }

        private Vec3 lerp(Vec3[] values, int i, double t) {
            if (i + 1 >= this.count) return values[i];
            return values[i].lerp(values[i + 1], t);
        }

        private Vec3 lerpUnit(Vec3[] values, int i, double t) {
            // Interpolated unit vectors are renormalised.
            return lerp(values, i, t).normalize();
        }

        private static Vec3 horizontal(Vec3 v) {
            Vec3 h = new Vec3(v.x, 0, v.z);
            // A nearly vertical vector is returned without flattening.
            return h.lengthSqr() < 1.0e-6 ? v : h.normalize();
        }
    }
}
