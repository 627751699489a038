/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry
 * serves. It draws nothing: it only lets the game's own 3D code run.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    public void bind(Graphics g) {
    }

    public void flush() {
    }

    public void release(Graphics g) {
    }
}
