// Stand-in for Catnip (plain): an outline kept by the outliner, with its colour.
package net.createmod.catnip.outliner;

public abstract class Outline {
    protected final OutlineParams params = new OutlineParams();

    public OutlineParams getParams() {
        return params;
    }

    public static class OutlineParams {
        private int color = 0xFFFFFF;

        /** An RGB colour. */
        public OutlineParams colored(int color) {
            this.color = color;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            return this;
        }

        public int getColor() {
            return color;
        }
    }
}
