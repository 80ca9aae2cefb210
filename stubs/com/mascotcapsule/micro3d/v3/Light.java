// Stand-in for the MascotCapsule Micro3D v3 class Light.
// Keeps what it is given; the renderer draws nothing.
package com.mascotcapsule.micro3d.v3;

public class Light {
    private Vector3D direction;
    private int parallelIntensity;
    private int ambientIntensity;

    public Light() {
    }

    public void setParallelLightDirection(Vector3D dir) {
        direction = dir;
    }

    public void setParallelLightIntensity(int i) {
        parallelIntensity = i;
    }

    public void setAmbientIntensity(int i) {
        ambientIntensity = i;
    }
}
