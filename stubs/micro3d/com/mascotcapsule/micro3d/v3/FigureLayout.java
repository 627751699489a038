/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry
 * serves. It draws nothing: the layout the game sets is not used.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    public FigureLayout(AffineTrans trans, int scaleX, int scaleY, int centerX, int centerY) {
    }

    public void setPerspective(int near, int far, int angle) {
    }
}
