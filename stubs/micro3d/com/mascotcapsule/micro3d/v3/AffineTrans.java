/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer, which no registry
 * serves. It draws nothing: an affine transform with no state the game reads.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
}
