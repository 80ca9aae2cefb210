// Stand-in for the MascotCapsule Micro3D v3 class Texture.
// Keeps the name; loads nothing.
package com.mascotcapsule.micro3d.v3;

public class Texture {
    private String name;
    private boolean isForModel;

    public Texture(String name, boolean isForModel) throws java.io.IOException {
        this.name = name;
        this.isForModel = isForModel;
    }

    public void dispose() {
    }
}
