// Stand-in for the MascotCapsule Micro3D v3 class Effect3D.
// Keeps what it is given; the renderer draws nothing.
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    private boolean transparency;
    private Light light;

    public Effect3D() {
    }

    public void setTransparency(boolean b) {
        transparency = b;
    }

    public void setLight(Light l) {
        light = l;
    }
}
