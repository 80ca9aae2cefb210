// Stand-in for the MascotCapsule Micro3D v3 class Vector3D (the math is real).
// Fixed point: 4096 is 1.0.
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    public int x, y, z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Scales this vector in place to length 4096; a zero vector is left alone.
    public void unit() {
        long sq = (long) x * x + (long) y * y + (long) z * z;
        if (sq == 0) {
            return;
        }
        double len = Math.sqrt((double) sq);
        x = (int) Math.round(x * 4096.0 / len);
        y = (int) Math.round(y * 4096.0 / len);
        z = (int) Math.round(z * 4096.0 / len);
    }
}
