// Stand-in for the MascotCapsule Micro3D v3 class Util3D (the math is real).
// Angles: 4096 is a full turn; results: 4096 is 1.0.
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    public static int sin(int a) {
        return (int) Math.round(Math.sin((a & 4095) * (2 * Math.PI / 4096)) * 4096);
    }

    public static int cos(int a) {
        return (int) Math.round(Math.cos((a & 4095) * (2 * Math.PI / 4096)) * 4096);
    }

    // Integer square root (floor) of a non-negative int.
    public static int sqrt(int x) {
        if (x <= 0) {
            return 0;
        }
        int r = (int) Math.sqrt((double) x);
        // guard against double rounding at the edges
        while ((long) r * r > x) {
            r--;
        }
        while ((long) (r + 1) * (r + 1) <= x) {
            r++;
        }
        return r;
    }
}
