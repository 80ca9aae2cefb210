// Stand-in for the MascotCapsule Micro3D v3 class Graphics3D.
// The renderer draws nothing.
package com.mascotcapsule.micro3d.v3;

public class Graphics3D {
    private Object graphics;

    public Graphics3D() {
    }

    public void bind(Object graphics) {
        this.graphics = graphics;
    }

    /**
     * The argument is ignored and whatever was bound is dropped; the library's release takes the
     * Graphics that was passed to bind.
     */
    public void release(Object graphics) {
        this.graphics = null;
    }

    public void flush() {
    }

    public void dispose() {
    }

    public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
            int command, int numPrimitives, int[] vertexCoords, int[] normals, int[] textureCoords,
            int[] colors) {
    }
}
