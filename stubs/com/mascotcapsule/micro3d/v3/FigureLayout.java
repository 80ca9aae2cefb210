// Stand-in for the MascotCapsule Micro3D v3 class FigureLayout.
// Keeps what it is given; the renderer draws nothing.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    private int centerX, centerY;
    private int parallelWidth, parallelHeight;
    private AffineTrans affineTrans;
    private int zNear, zFar, angle;

    public FigureLayout() {
    }

    public void setCenter(int cx, int cy) {
        centerX = cx;
        centerY = cy;
    }

    public void setParallelSize(int w, int h) {
        parallelWidth = w;
        parallelHeight = h;
    }

    public void setAffineTrans(AffineTrans t) {
        affineTrans = t;
    }

    public void setPerspective(int zNear, int zFar, int angle) {
        this.zNear = zNear;
        this.zFar = zFar;
        this.angle = angle;
    }
}
