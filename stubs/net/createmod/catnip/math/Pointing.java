// Stand-in for Catnip (plain): the way an on-screen pointer points.
package net.createmod.catnip.math;

public enum Pointing {
    UP, LEFT, DOWN, RIGHT
}
