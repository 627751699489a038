/*
 * Renders child meshes with one combined matrix built from the `camera` Transform, which must be
 * set before render. The camera's position and rotation are applied, its rotation matrix is copied
 * out, and that is combined with identity and then projectionMatrix before each child renders.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;

public class MeshGroup extends RenderGroup {
   public Transform camera;
   private float[] modelMatrix = new float[16];
   private float[] cameraMatrix = new float[16];

   public final void render(Graphics3D graphics3d) {
      Transform camera = this.camera;
      float[] cameraOut = this.cameraMatrix;
      camera.setPosition(camera.position);
      camera.applyRotation(camera.rotation);
      camera.translation.translate(-camera.position[0], -camera.position[1], -camera.position[2]);
      camera.matrix.setIdentity();
      camera.matrix.rotate(camera.rotation);
      camera.matrix.getElements(cameraOut);
      setIdentity(this.modelMatrix);
      multiply(this.cameraMatrix, this.modelMatrix);
      multiply(projectionMatrix, this.modelMatrix);

      for(int i = 0; i < this.childCount; ++i) {
         Mesh mesh;
         (mesh = this.getChild(i)).render(this.modelMatrix, graphics3d);
      }

   }
}
