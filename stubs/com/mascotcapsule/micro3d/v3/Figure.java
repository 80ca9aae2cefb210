// Stand-in for the MascotCapsule Micro3D v3 class Figure.
// Keeps the name and texture; loads nothing.
package com.mascotcapsule.micro3d.v3;

public class Figure {
    private String name;
    private Texture texture;

    public Figure(String name) throws java.io.IOException {
        this.name = name;
    }

    public void setTexture(Texture t) {
        this.texture = t;
    }

    public void dispose() {
    }
}
