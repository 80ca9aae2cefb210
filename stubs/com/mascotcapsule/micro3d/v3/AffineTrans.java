// Stand-in for the MascotCapsule Micro3D v3 class AffineTrans (the math is real).
// 3x4 matrix: rotation part 4096 is 1.0, translation m03/m13/m23 in plain units.
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {
    }

    public void setIdentity() {
        m00 = 4096; m01 = 0;    m02 = 0;    m03 = 0;
        m10 = 0;    m11 = 4096; m12 = 0;    m13 = 0;
        m20 = 0;    m21 = 0;    m22 = 4096; m23 = 0;
    }

    // Returns a new vector: (rotation * v) >> 12 + translation.
    public Vector3D transform(Vector3D v) {
        long x = v.x, y = v.y, z = v.z;
        return new Vector3D(
                (int) ((m00 * x + m01 * y + m02 * z) >> 12) + m03,
                (int) ((m10 * x + m11 * y + m12 * z) >> 12) + m13,
                (int) ((m20 * x + m21 * y + m22 * z) >> 12) + m23);
    }

    // this = a * b (last row taken as 0 0 0 1). Safe when a or b is this.
    public void mul(AffineTrans a, AffineTrans b) {
        long a00 = a.m00, a01 = a.m01, a02 = a.m02;
        long a10 = a.m10, a11 = a.m11, a12 = a.m12;
        long a20 = a.m20, a21 = a.m21, a22 = a.m22;
        long b00 = b.m00, b01 = b.m01, b02 = b.m02, b03 = b.m03;
        long b10 = b.m10, b11 = b.m11, b12 = b.m12, b13 = b.m13;
        long b20 = b.m20, b21 = b.m21, b22 = b.m22, b23 = b.m23;
        int t0 = a.m03, t1 = a.m13, t2 = a.m23;

        m00 = (int) ((a00 * b00 + a01 * b10 + a02 * b20) >> 12);
        m01 = (int) ((a00 * b01 + a01 * b11 + a02 * b21) >> 12);
        m02 = (int) ((a00 * b02 + a01 * b12 + a02 * b22) >> 12);
        m03 = (int) ((a00 * b03 + a01 * b13 + a02 * b23) >> 12) + t0;
        m10 = (int) ((a10 * b00 + a11 * b10 + a12 * b20) >> 12);
        m11 = (int) ((a10 * b01 + a11 * b11 + a12 * b21) >> 12);
        m12 = (int) ((a10 * b02 + a11 * b12 + a12 * b22) >> 12);
        m13 = (int) ((a10 * b03 + a11 * b13 + a12 * b23) >> 12) + t1;
        m20 = (int) ((a20 * b00 + a21 * b10 + a22 * b20) >> 12);
        m21 = (int) ((a20 * b01 + a21 * b11 + a22 * b21) >> 12);
        m22 = (int) ((a20 * b02 + a21 * b12 + a22 * b22) >> 12);
        m23 = (int) ((a20 * b03 + a21 * b13 + a22 * b23) >> 12) + t2;
    }

    // View matrix of a camera at position looking along look with the given up.
    // Rows of the rotation part are the camera x, y, z axes (length 4096).
    public void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        Vector3D z = new Vector3D(look.x, look.y, look.z);
        z.unit();
        // x = unit(up cross z), kept in long until scaled back to length 4096
        long cx = (long) up.y * z.z - (long) up.z * z.y;
        long cy = (long) up.z * z.x - (long) up.x * z.z;
        long cz = (long) up.x * z.y - (long) up.y * z.x;
        Vector3D x = new Vector3D();
        double len = Math.sqrt((double) (cx * cx + cy * cy + cz * cz));
        if (len > 0) {
            x.x = (int) Math.round(cx * 4096.0 / len);
            x.y = (int) Math.round(cy * 4096.0 / len);
            x.z = (int) Math.round(cz * 4096.0 / len);
        }
        // y = z cross x (both length 4096, so already about 4096 long)
        Vector3D y = new Vector3D(
                (int) (((long) z.y * x.z - (long) z.z * x.y) >> 12),
                (int) (((long) z.z * x.x - (long) z.x * x.z) >> 12),
                (int) (((long) z.x * x.y - (long) z.y * x.x) >> 12));

        m00 = x.x; m01 = x.y; m02 = x.z;
        m10 = y.x; m11 = y.y; m12 = y.z;
        m20 = z.x; m21 = z.y; m22 = z.z;

        long px = position.x, py = position.y, pz = position.z;
        m03 = (int) -((m00 * px + m01 * py + m02 * pz) >> 12);
        m13 = (int) -((m10 * px + m11 * py + m12 * pz) >> 12);
        m23 = (int) -((m20 * px + m21 * py + m22 * pz) >> 12);
    }
}
