/* Stand-in for the min3d engine's scene: it holds what is added to it and draws nothing. */
package min3d.core;

import java.util.ArrayList;

import min3d.vos.Number3d;

public class Scene {
	public final ArrayList<Object3dContainer> children = new ArrayList<Object3dContainer>();
	private final Camera camera = new Camera();

	public void addChild(Object3dContainer child) {
		children.add(child);
	}

	public void lightingEnabled(boolean enabled) {
	}

	public Camera camera() {
		return camera;
	}

	public static class Camera {
		public final Number3d position = new Number3d();
		public final Frustum frustum = new Frustum();
	}

	public static class Frustum {
		private float eyeSeparation;

		public void eyeSeparation(float separation) {
			eyeSeparation = separation;
		}

		public float eyeSeparation() {
			return eyeSeparation;
		}
	}
}
